// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** Colour and boldness of a piece of text; null fields are inherited from the parent style. */
public record Style(@Nullable TextColor color, @Nullable Boolean bold) {
    public static final Style EMPTY = new Style(null, null);

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public Style withColor(@Nullable TextColor c) {
        return new Style(c, bold);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withColor(ChatFormatting f) {
        return f.isColor() ? withColor(f.getColor()) : this;
    }

    public Style withBold(@Nullable Boolean b) {
        return new Style(color, b);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            // Formats other than a colour or bold, such as italic, are ignored here; Minecraft's
            // Style applies them.
            s = f == ChatFormatting.BOLD ? s.withBold(true) : s.withColor(f);
        }
        return s;
    }

    /** This style with its unset fields taken from parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }
}
