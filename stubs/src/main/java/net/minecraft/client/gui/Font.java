// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Text measured and drawn with a Java2D sans-serif font sized for a 9 px line (GUI units). */
public class Font {
    public final int lineHeight = 9;
    private static final float BASELINE = 7f;
    private final java.awt.Font plain;
    private final java.awt.Font bold;
    private final FontRenderContext frc = new FontRenderContext(null, true, true);
    private final Map<Integer, Float> advances = new ConcurrentHashMap<>();

    public Font() {
        // Widths come from the system's sans-serif at 8 points, so they differ from Minecraft's
        // bitmap glyph advances and GUI layouts may not line up as in the game.
        plain = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(8f);
        bold = plain.deriveFont(java.awt.Font.BOLD);
    }

    public float advance(int codePoint, boolean isBold) {
        return advances.computeIfAbsent(isBold ? codePoint | 1 << 24 : codePoint, k ->
                (float) (isBold ? bold : plain).getStringBounds(Character.toString(codePoint), frc).getWidth());
    }

    public int width(String text) {
        return width(FormattedCharSequence.forward(text, Style.EMPTY));
    }

    public int width(FormattedText text) {
        return width(Language.getInstance().getVisualOrder(text));
    }

    public int width(FormattedCharSequence text) {
        float[] w = {0};
        text.accept((i, style, cp) -> {
            w[0] += advance(cp, style.isBold());
            return true;
        });
        return (int) Math.ceil(w[0]);
    }

    /** The longest start of text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        float w = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            w += advance(cp, false);
            if (w > maxWidth) {
                break;
            }
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /** The styled start of text that fits in maxWidth. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        List<FormattedText> parts = new ArrayList<>();
        float[] w = {0};
        text.visit(Style.EMPTY, (style, s) -> {
            int i = 0;
            while (i < s.length()) {
                int cp = s.codePointAt(i);
                if (w[0] + advance(cp, style.isBold()) > maxWidth) {
                    parts.add(FormattedText.of(s.substring(0, i), style));
                    return false;
                }
                w[0] += advance(cp, style.isBold());
                i += Character.charCount(cp);
            }
            parts.add(FormattedText.of(s, style));
            return true;
        });
        return FormattedText.composite(parts);
    }

    /** Word-wrapped lines no wider than maxWidth; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        Language.getInstance().getVisualOrder(text).accept((i, style, cp) -> {
            cps.add(cp);
            styles.add(style);
            return true;
        });
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        float w = 0;
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.get(i);
            if (cp == '\n') {
                lines.add(line(cps, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                w = 0;
                continue;
            }
            w += advance(cp, styles.get(i).isBold());
            if (cp == ' ') {
                lastSpace = i;
            }
            if (w > maxWidth && i > start) {
                int end = lastSpace > start ? lastSpace : i;
                lines.add(line(cps, styles, start, end));
                start = end == lastSpace ? end + 1 : end;
                lastSpace = -1;
                w = 0;
                for (int k = start; k <= i; k++) {
                    w += advance(cps.get(k), styles.get(k).isBold());
                }
            }
        }
        if (start < cps.size() || lines.isEmpty()) {
            lines.add(line(cps, styles, start, cps.size()));
        }
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> cps, List<Style> styles, int from, int to) {
        List<Integer> c = List.copyOf(cps.subList(from, to));
        List<Style> s = List.copyOf(styles.subList(from, to));
        return sink -> {
            for (int k = 0; k < c.size(); k++) {
                if (!sink.accept(k, s.get(k), c.get(k))) {
                    return false;
                }
            }
            return true;
        };
    }

    /** Draws text with its top at y; style colours replace the RGB of argb, whose alpha is kept. */
    public void draw(Graphics2D g, FormattedCharSequence text, float x, float y, int argb, boolean shadow) {
        if (argb >>> 24 == 0) {
            return;
        }
        if (shadow) {
            drawRun(g, text, x + 1, y + 1, argb, true);
        }
        drawRun(g, text, x, y, argb, false);
    }

    private void drawRun(Graphics2D g, FormattedCharSequence text, float x, float y, int argb, boolean dark) {
        float[] pos = {x};
        text.accept((i, style, cp) -> {
            int rgb = style.getColor() != null ? style.getColor().getValue() : argb & 0xFFFFFF;
            if (dark) {
                rgb = (rgb & 0xFCFCFC) >> 2;
            }
            if (!Character.isWhitespace(cp)) {
                g.setColor(new Color(argb & 0xFF000000 | rgb, true));
                // Bold uses a bold AWT face; Minecraft instead draws the glyph twice one pixel
                // apart and widens its advance by one.
                g.setFont(style.isBold() ? bold : plain);
                g.drawString(Character.toString(cp), pos[0], y + BASELINE);
            }
            pos[0] += advance(cp, style.isBold());
            return true;
        });
    }
}
