/*
 * Keeps up to four notifications, newest first, drawn as a vertical stack below a given point that
 * slides in from the right, fades near the end of its life and shows a shrinking drain bar. Expiry
 * happens only inside render, which removes toasts older than LIFETIME as it walks the deque; push
 * only trims the oldest when the count exceeds MAX. The level number picks the accent colour and
 * icon through color and icon.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;

/**
 * Stacking, self-expiring notifications.
 */
public final class Toasts {

    /**
     * Milliseconds, compared against System.currentTimeMillis.
     */
    private static final long LIFETIME = 4500;
    private static final int MAX = 4;

    private static final class Toast {
        final int level;
        final Component text;
        final long born = System.currentTimeMillis();
        /**
         * Slide-in progress from 0 (fully off to the right) to 1 (in place).
         */
        float slide;

        Toast(int level, Component text) {
            this.level = level;
            this.text = text;
        }
    }

    private final Deque<Toast> toasts = new ArrayDeque<>();

    public void push(int level, Component text) {
        toasts.addFirst(new Toast(level, text));
        // New toasts go to the front, so overflow drops the oldest ones from the back.
        while (toasts.size() > MAX)
            toasts.removeLast();
    }

    public boolean isEmpty() {
        return toasts.isEmpty();
    }

    /**
     * Levels 1, 2 and 3 map to success, warning and danger; any other value falls back to the
     * accent colour.
     */
    public static int color(int level) {
        return switch (level) {
            case 1 -> Theme.SUCCESS;
            case 2 -> Theme.WARNING;
            case 3 -> Theme.DANGER;
            default -> Theme.ACCENT;
        };
    }

    public static Icon icon(int level) {
        return switch (level) {
            case 1 -> Icon.CHECK;
            case 2, 3 -> Icon.CROSS;
            default -> Icon.BELL;
        };
    }

    /** Render stacked below {@code top}, right-aligned to {@code right}. */
    public void render(GuiGraphicsExtractor g, int right, int top, int maxWidth, float dt) {
        long now = System.currentTimeMillis();
        Font f = Theme.font();
        int y = top;
        for (Iterator<Toast> it = toasts.iterator(); it.hasNext(); ) {
            Toast t = it.next();
            long age = now - t.born;
            if (age > LIFETIME) {
                it.remove();
                continue;
            }
            t.slide = Theme.approach(t.slide, 1f, dt, 12f);
            // Alpha ramps from 1 to 0 over the last 400 ms; age 4300 gives 200/400 = 0.5.
            float fade = age > LIFETIME - 400 ? (float) (LIFETIME - age) / 400f : 1f;
            int w = Math.min(maxWidth, 190);
            // The text wraps to the width minus room for the stripe and icon, and anything past
            // three lines is dropped.
            var lines = f.split(t.text, w - 26);
            if (lines.size() > 3)
                lines = lines.subList(0, 3);
            int h = 10 + lines.size() * 10;
            // With w 190 and right 300, slide 0 puts x at 312, just off the right edge, and slide
            // 1 puts it at 110.
            int x = right - w + (int) ((1f - t.slide) * (w + 12));
            int c = color(t.level);

            Theme.shadow(g, x, y, w, h, 3);
            Theme.card(g, x, y, w, h, Theme.alpha(0xFF141A28, fade),
                    Theme.alpha(Theme.withAlpha(c, 0x99), fade));
            g.fill(x + 1, y + 1, x + 3, y + h - 1, Theme.alpha(c, fade));
            icon(t.level).draw(g, x + 7, y + 6, 9, Theme.alpha(c, fade));

            int ty = y + 6;
            for (var line : lines) {
                g.text(f, line, x + 20, ty, Theme.alpha(Theme.TEXT, fade), false);
                ty += 10;
            }
            // Drain bar
            int lw = (int) ((w - 4) * (1.0 - age / (double) LIFETIME));
            g.fill(x + 2, y + h - 2, x + 2 + lw, y + h - 1, Theme.alpha(Theme.withAlpha(c, 0x80), fade));

            // Expired toasts are skipped before this point, so the ones below move up to close the
            // gap.
            y += h + 4;
        }
    }
}
