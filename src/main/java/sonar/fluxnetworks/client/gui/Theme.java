package sonar.fluxnetworks.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;

import sonar.fluxnetworks.FluxNetworks;

/**
 * Design tokens and drawing primitives for the dashboard. Colors are ARGB ints.
 */
public final class Theme {

    private Theme() {
    }

    public static final Identifier EMBLEM = FluxNetworks.location("textures/gui/emblem.png");

    // --- surfaces & ink ---
    public static final int BACKDROP_TOP = 0xC8060810;
    public static final int BACKDROP_BOTTOM = 0xE0040509;
    public static final int PANEL = 0xF5101420;
    public static final int SIDEBAR = 0xFF0B0E16;
    public static final int SURFACE = 0xFF151B28;
    public static final int CARD = 0xFF1A2131;
    public static final int CARD_HOVER = 0xFF212A3E;
    public static final int CARD_SELECTED = 0xFF24304A;
    public static final int BORDER = 0xFF262E42;
    public static final int BORDER_SOFT = 0xFF1C2333;
    public static final int DIVIDER = 0x22FFFFFF;

    // --- palette ---
    public static final int ACCENT = 0xFF6C8CFF;
    public static final int ACCENT_2 = 0xFFB18CFF;
    public static final int ACCENT_DARK = 0xFF3D55B8;
    public static final int GOLD = 0xFFF2C14E;
    public static final int SUCCESS = 0xFF4CD18A;
    public static final int WARNING = 0xFFFFB547;
    public static final int DANGER = 0xFFFF5D6C;

    // --- text ---
    public static final int TEXT = 0xFFE8ECF5;
    public static final int TEXT_DIM = 0xFFAAB3C7;
    public static final int TEXT_MUTED = 0xFF6F7A91;
    public static final int TEXT_ON_ACCENT = 0xFFFFFFFF;

    /* ---------------------------------------------------------------- helpers */

    public static Font font() {
        return Minecraft.getInstance().font;
    }

    /** Scales the alpha channel of an ARGB color by a 0..1 factor. */
    public static int alpha(int argb, float factor) {
        // Uses >>> so the alpha byte is not sign-extended, and clamps the factor. For example 0xC8
        // (200) * 0.5 gives 100 (0x64).
        int a = (int) (((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, factor)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Replaces the alpha channel outright. */
    public static int withAlpha(int argb, int a) {
        // The alpha is clamped to 0..255 so out-of-range values cannot spill into the colour bits.
        return (Math.max(0, Math.min(0xFF, a)) << 24) | (argb & 0x00FFFFFF);
    }

    /** Linear blend of two ARGB colors, t in 0..1. */
    public static int lerp(int c1, int c2, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Alpha is read with >>> because it holds the sign bit; the other channels are masked
        // after >>.
        int a = (int) (((c1 >>> 24) & 0xFF) + (((c2 >>> 24) & 0xFF) - ((c1 >>> 24) & 0xFF)) * t);
        int r = (int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Frame-rate-independent exponential approach of {@code current} toward {@code target};
     * a higher {@code speed} is snappier. Snaps to the target once within 0.001.
     */
    public static float approach(float current, float target, float dtSeconds, float speed) {
        // For speed 10 and dt 0.05 s, k ≈ 0.39, so 39% of the gap closes this frame whatever the
        // frame rate.
        float k = 1f - (float) Math.exp(-speed * dtSeconds);
        float v = current + (target - current) * k;
        // Snapping ends the endless shrinking steps, so callers can test for equality with the
        // target.
        return Math.abs(target - v) < 0.001f ? target : v;
    }

    /** Flat fill with chamfered corners (cut corner pixels), so panels read as softly rounded. */
    public static void round(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // At 2px or less the 1px insets would leave nothing, so a plain fill is used.
        if (w <= 2 || h <= 2) {
            g.fill(x, y, x + w, y + h, color);
            return;
        }
        // A full-height centre column plus two 1px side strips leaves the four corner pixels
        // unpainted.
        g.fill(x + 1, y, x + w - 1, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** Chamfered border + chamfered fill — a "card" with 1px outline. */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int border) {
        round(g, x, y, w, h, border);
        // The 1px inset leaves a 1px ring of the border colour showing around the fill.
        round(g, x + 1, y + 1, w - 2, h - 2, fill);
    }

    /** Thin one-pixel chamfered outline. */
    public static void outlineRound(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x + 1, y, x + w - 1, y + 1, color);
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** Soft drop shadow faked with concentric translucent rings around the rect. */
    public static void shadow(GuiGraphicsExtractor g, int x, int y, int w, int h, int strength) {
        // Outer rings are drawn first and faintest. With strength 4, alpha runs 10, 16, 22, 28
        // inward, and the overlaps add up toward the rect. The +2 on y drops the shadow below the
        // rect.
        for (int i = strength; i >= 1; i--) {
            int a = 10 + (strength - i) * 6;
            round(g, x - i, y - i + 2, w + i * 2, h + i * 2, withAlpha(0, a));
        }
    }

    /** Horizontal gradient (two edge colors blended across the band in small steps). */
    public static void hGradient(GuiGraphicsExtractor g, int x, int y, int w, int h, int left, int right) {
        // Capped at 48 bands to limit fill calls, and at least 1 so w=0 still runs once.
        int steps = Math.max(1, Math.min(w, 48));
        for (int i = 0; i < steps; i++) {
            // Integer division spreads the remainder, so bands tile exactly from x to x+w with no
            // gaps.
            int x0 = x + (w * i) / steps;
            int x1 = x + (w * (i + 1)) / steps;
            // Dividing by steps-1 makes the last band exactly the right colour; the max guards the
            // single-step case.
            float t = (float) i / Math.max(1, steps - 1);
            g.fill(x0, y, x1, y + h, lerp(left, right, t));
        }
    }

    /** 1px horizontal hairline. */
    public static void divider(GuiGraphicsExtractor g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, DIVIDER);
    }

    /** A small rounded pill with tinted text; returns the pill width. */
    public static int chip(GuiGraphicsExtractor g, int x, int y, Component text, int color) {
        Font f = font();
        // 4px padding on each side; keep this in step with chipWidth.
        int w = f.width(text) + 8;
        round(g, x, y, w, 11, withAlpha(color, 0x33));
        g.text(f, text, x + 4, y + 2, color, false);
        return w;
    }

    public static int chipWidth(Component text) {
        return font().width(text) + 8;
    }

    /** Small status dot: a 4x4 square with cut corners centered on (cx, cy). */
    public static void dot(GuiGraphicsExtractor g, int cx, int cy, int color) {
        // Two overlapping 4x2 and 2x4 fills form a 4x4 square minus its corners.
        g.fill(cx - 2, cy - 1, cx + 2, cy + 1, color);
        g.fill(cx - 1, cy - 2, cx + 1, cy + 2, color);
    }

    /** Truncates text to fit maxWidth, appending an ellipsis. Returns true when truncated. */
    public static boolean textClipped(GuiGraphicsExtractor g, String s, int x, int y, int maxWidth, int color) {
        Font f = font();
        if (f.width(s) <= maxWidth) {
            g.text(f, s, x, y, color, false);
            return false;
        }
        // The ellipsis width is reserved first. If maxWidth is narrower than the ellipsis, only
        // the ellipsis is drawn.
        String cut = f.plainSubstrByWidth(s, Math.max(0, maxWidth - f.width("…"))) + "…";
        g.text(f, cut, x, y, color, false);
        return true;
    }

    /** Component variant of {@link #textClipped(GuiGraphicsExtractor, String, int, int, int, int)}. */
    public static boolean textClipped(GuiGraphicsExtractor g, Component c, int x, int y, int maxWidth, int color) {
        Font f = font();
        if (f.width(c) <= maxWidth) {
            g.text(f, c, x, y, color, false);
            return false;
        }
        int ellipsis = f.width("…");
        FormattedText cut = f.substrByWidth(c, Math.max(0, maxWidth - ellipsis));
        FormattedText withDots = FormattedText.composite(cut, FormattedText.of("…"));
        // getVisualOrder turns the composed text into the character sequence the draw call
        // accepts.
        g.text(f, Language.getInstance().getVisualOrder(withDots), x, y, color, false);
        return true;
    }

    /** Draws text without shadow, scaled about its top-left corner at (x, y). */
    public static void textScaled(GuiGraphicsExtractor g, Component c, int x, int y, float scale, int color) {
        // Push and pop keep the translate and scale from leaking into later draws.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font(), c, 0, 0, color, false);
        g.pose().popMatrix();
    }

    /** Draws the 64px emblem texture scaled into a {@code size} box. */
    public static void emblem(GuiGraphicsExtractor g, int x, int y, int size) {
        // Assumes the emblem texture is 64x64.
        g.blit(RenderPipelines.GUI_TEXTURED, EMBLEM, x, y, 0f, 0f, size, size, 64, 64, 64, 64);
    }

    /** 8-dot rotating spinner centered on (cx, cy). */
    public static void spinner(GuiGraphicsExtractor g, int cx, int cy, int color) {
        long t = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            // t/160 gives one full turn about every 1005 ms.
            double a = Math.PI * 2 * i / 8 + t / 160.0;
            int x = cx + (int) Math.round(Math.cos(a) * 6);
            int y = cy + (int) Math.round(Math.sin(a) * 6);
            // Alpha ramps from 0.25 at dot 0 to 1.0 at dot 7, which draws a fading tail behind the
            // leading dot.
            g.fill(x - 1, y - 1, x + 1, y + 1, alpha(color, 0.25f + 0.75f * i / 7f));
        }
    }
}
