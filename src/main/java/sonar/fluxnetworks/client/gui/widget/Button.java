/*
 * Draws a clickable button with an optional icon and label, coloured by one of five styles, and
 * runs its callback on a left click while visible and enabled. A click also sets press to 1. Each
 * draw passes press through Theme.approach with a target of 0, and while press stays above 0.05
 * the whole button is drawn one pixel lower. preferredWidth sizes the button from the same icon
 * width and label width that draw uses to centre its content.
 */
package sonar.fluxnetworks.client.gui.widget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;

public class Button extends Widget {

    public enum Style {
        PRIMARY, SECONDARY, GHOST, DANGER, SUCCESS
    }

    private Component label;
    private final Icon icon;
    private final Style style;
    private final Runnable onClick;
    /**
     * When true, replaces the style's base, border and text colours with the selected card
     * colours. It also draws the icon of SECONDARY and GHOST buttons in full accent.
     */
    public boolean selected;
    private float press;

    public Button(Component label, Icon icon, Style style, Runnable onClick) {
        this.label = label;
        this.icon = icon;
        this.style = style;
        this.onClick = onClick;
    }

    /**
     * The empty label makes preferredWidth return 18, and draw centres the icon on its own.
     */
    public static Button icon(Icon icon, Style style, Component tooltip, Runnable onClick) {
        Button b = new Button(Component.empty(), icon, style, onClick);
        b.tooltip(tooltip);
        return b;
    }

    public Component label() {
        return label;
    }

    public Button label(Component label) {
        this.label = label;
        return this;
    }

    /**
     * An empty label gives a fixed 18 whatever the icon. Otherwise the width is the label width,
     * plus 10 for an icon, plus 18 of padding with an icon or 14 without. For example, a 40-pixel
     * label gives 68 with an icon and 54 without.
     */
    public int preferredWidth() {
        Font f = Theme.font();
        int lw = label.getString().isEmpty() ? 0 : f.width(label);
        int iw = icon == null ? 0 : 10;
        if (lw == 0) {
            return 18;
        }
        return lw + iw + (icon == null ? 14 : 18);
    }

    public Button enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        press = Theme.approach(press, 0f, dt, 14f);
        int base, hoverC, border, text;
        switch (style) {
            case PRIMARY -> {
                base = Theme.ACCENT_DARK;
                hoverC = Theme.ACCENT;
                border = Theme.withAlpha(Theme.ACCENT, 170);
                text = Theme.TEXT_ON_ACCENT;
            }
            case GHOST -> {
                base = 0x00000000;
                hoverC = 0x22FFFFFF;
                border = 0x00000000;
                text = Theme.TEXT_DIM;
            }
            case DANGER -> {
                base = 0xFF3A1A22;
                hoverC = 0xFF5A222D;
                border = Theme.withAlpha(Theme.DANGER, 136);
                text = 0xFFFFC7CD;
            }
            case SUCCESS -> {
                base = 0xFF173326;
                hoverC = 0xFF1F4A35;
                border = Theme.withAlpha(Theme.SUCCESS, 136);
                text = 0xFFC9F5DD;
            }
            default -> {
                base = Theme.CARD;
                hoverC = Theme.CARD_HOVER;
                border = Theme.BORDER;
                text = Theme.TEXT;
            }
        }
        if (selected) {
            base = Theme.CARD_SELECTED;
            border = Theme.ACCENT;
            text = Theme.TEXT;
        }
        float a = enabled ? 1f : 0.4f;
        int fill = Theme.lerp(base, hoverC, hover);
        int yo = press > 0.05f ? 1 : 0;
        // The top byte is alpha. A visible border draws a bordered card whose border blends
        // halfway to the accent on full hover. A borderless style draws a plain fill only if the
        // fill has alpha, so an unhovered GHOST button has no background.
        if ((border >>> 24) != 0) {
            Theme.card(g, x, y + yo, w, h, Theme.alpha(fill, a), Theme.alpha(Theme.lerp(border, Theme.ACCENT, hover * 0.5f), a));
        } else if ((fill >>> 24) != 0) {
            Theme.round(g, x, y + yo, w, h, Theme.alpha(fill, a));
        }
        // Highlight strip along the top edge, with alpha rising from 48 to 96 as hover goes from 0
        // to 1.
        if (style == Style.PRIMARY && enabled) {
            g.fill(x + 2, y + yo + 1, x + w - 2, y + yo + 2, Theme.withAlpha(0xFFFFFF, 48 + (int) (hover * 48)));
        }
        int textColor = Theme.alpha(style == Style.GHOST ? Theme.lerp(text, Theme.TEXT, hover) : text, a);
        Font f = Theme.font();
        boolean hasLabel = !label.getString().isEmpty();
        // The icon is 10 wide with a 4-pixel gap before the label. For a 30-pixel label with an
        // icon in an 80-wide button, contentW is 44, the icon starts 18 in and the label 32 in.
        int contentW = (icon != null ? 10 : 0) + (hasLabel ? f.width(label) + (icon != null ? 4 : 0) : 0);
        int cx = x + (w - contentW) / 2;
        int cy = y + yo + (h - 8) / 2;
        if (icon != null) {
            int iconColor = (style == Style.SECONDARY || style == Style.GHOST)
                    ? Theme.alpha(Theme.lerp(Theme.TEXT_DIM, Theme.ACCENT, Math.max(hover, selected ? 1f : 0f)), a)
                    : textColor;
            // With no label the icon is centred in the full width rather than placed at cx.
            icon.draw(g, hasLabel ? cx : x + (w - 10) / 2, y + yo + (h - 10) / 2, 10, iconColor);
            cx += 14;
        }
        if (hasLabel) {
            int maxW = w - (cx - x) - 4;
            Theme.textClipped(g, label, cx, cy, maxW, textColor);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        // Button 0 is the primary mouse button, and returning true consumes the click.
        if (visible && enabled && e.button() == 0 && contains(e.x(), e.y())) {
            press = 1f;
            ClientCache.clickSound();
            onClick.run();
            return true;
        }
        return false;
    }
}
