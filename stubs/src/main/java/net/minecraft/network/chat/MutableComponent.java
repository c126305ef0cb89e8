// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * No equals or hashCode here, so components compare by identity; Minecraft's compares contents,
 * style and siblings.
 */
public final class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d{1,4})\\$)?([sd%])");

    /** Literal text, or the translation key when args is not null. */
    private final String text;
    @Nullable
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, @Nullable Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public boolean visit(Style base, Sink sink) {
        Style s = style.applyTo(base);
        if (!(args == null ? text.isEmpty() || sink.accept(s, text) : visitTranslated(s, sink))) {
            return false;
        }
        for (Component c : siblings) {
            if (!c.visit(s, sink)) {
                return false;
            }
        }
        return true;
    }

    /** Writes the template's text, with %% as a percent sign and %s / %d / %N$s / %N$d replaced by args. */
    private boolean visitTranslated(Style s, Sink sink) {
        String t = Language.getInstance().getOrDefault(text);
        Matcher m = ARG.matcher(t);
        int pos = 0;
        int next = 0;
        while (m.find()) {
            boolean percent = m.group(2).equals("%");
            String lit = t.substring(pos, m.start()) + (percent ? "%" : "");
            pos = m.end();
            if (!lit.isEmpty() && !sink.accept(s, lit)) {
                return false;
            }
            if (percent) {
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // A missing or out-of-range argument becomes empty text here; Minecraft treats such an
            // index as a format error.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            if (!(arg instanceof Component c ? c.visit(s, sink) : sink.accept(s, String.valueOf(arg)))) {
                return false;
            }
        }
        String rest = t.substring(pos);
        return rest.isEmpty() || sink.accept(s, rest);
    }

    @Override
    public String toString() {
        // Returns the plain text; Minecraft's toString prints the component's structure and style
        // instead.
        return getString();
    }
}
