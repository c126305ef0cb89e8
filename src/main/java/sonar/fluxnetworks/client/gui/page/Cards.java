/*
 * Static drawing helpers shared by the pages: stat tiles, capacity bars, a network colour badge,
 * fixed icon and colour choices per security level, and form captions. The class holds no state,
 * and the private constructor keeps it from being instantiated.
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.common.connection.FluxNetwork;

/**
 * Stateless drawing helpers shared across pages.
 */
final class Cards {

    private Cards() {}

    /** A compact icon + label + value tile. */
    static void stat(GuiGraphicsExtractor g, int x, int y, int w, int h, Icon icon, int accent,
                                   Component label, Component value) {
        Theme.card(g, x, y, w, h, Theme.CARD, Theme.BORDER_SOFT);
        // The icon sits in an 18-pixel rounded backdrop centred vertically, with the label just
        // above the centre line and the value just below. For h = 32: the backdrop is at y + 7,
        // the icon at y + 10, the label at y + 7 and the value at y + 17.
        Theme.round(g, x + 6, y + (h - 18) / 2, 18, 18, Theme.withAlpha(accent, 48));
        icon.draw(g, x + 9, y + (h - 12) / 2, 12, accent);

        Theme.textClipped(g, label, x + 30, y + h / 2 - 9, w - 36, Theme.TEXT_MUTED);
        Theme.textClipped(g, value, x + 30, y + h / 2 + 1, w - 36, Theme.TEXT);
    }

    /** Capacity bar. */
    static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, float fill, int color) {
        Theme.round(g, x, y, w, h, Theme.SURFACE);
        // Fill is clamped to 0..1 over the inner width w - 2, left after the 1-pixel inset. For
        // example, w = 102 gives fw = 50 at fill 0.5, 100 at fill 1.3, and 0 at negative fill, in
        // which case nothing is drawn.
        int fw = Math.round((w - 2) * Math.max(0f, Math.min(1f, fill)));
        if (fw > 0) {
            // The gradient runs from the colour darkened 25% toward black to the full colour.
            Theme.hGradient(g, x + 1, y + 1, fw, h - 2, Theme.lerp(color, 0xff000000, 0.25f), color);
            // One-pixel highlight along the top of the fill.
            g.fill(x + 1, y + 1, x + 1 + fw, y + 2, Theme.withAlpha(0xffffff, 64));
        }
    }

    /** Network identity swatch. */
    static void networkBadge(GuiGraphicsExtractor g, int x, int y, int size, FluxNetwork network) {
        // The network colour gets its alpha forced to opaque. Invalid networks fall back to the
        // surface colour and an unlink icon.
        int color = network.isValid() ? (0xff000000 | network.getNetworkColor()) : Theme.SURFACE;
        Theme.card(g, x, y, size, size, color, Theme.withAlpha(0xffffff, 64));
        // The icon keeps a 4-pixel margin but never drops below 8 pixels. For example, size 20
        // gives a 12-pixel icon at offset 4, and size 10 gives an 8-pixel icon at offset 1.
        int iconSize = Math.max(8, size - 8);
        (network.isValid() ? Icon.BOLT : Icon.UNLINK)
                .draw(g, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize,
                        network.isValid() ? Theme.TEXT_ON_ACCENT : Theme.TEXT_MUTED);
    }

    static Icon securityIcon(SecurityLevel level) {
        // The switch expression has no default, so it covers exactly the three levels.
        return switch (level) {
            case PUBLIC -> Icon.GLOBE;
            case ENCRYPTED -> Icon.KEY;
            case PRIVATE -> Icon.LOCK;
        };
    }

    static int securityColor(SecurityLevel level) {
        return switch (level) {
            case PUBLIC -> Theme.SUCCESS;
            case ENCRYPTED -> Theme.WARNING;
            case PRIVATE -> Theme.DANGER;
        };
    }

    /** A form field's caption. */
    static void label(GuiGraphicsExtractor g, Component text, int x, int y) {
        g.text(Theme.font(), text, x, y, Theme.TEXT_MUTED, false);
    }
}
