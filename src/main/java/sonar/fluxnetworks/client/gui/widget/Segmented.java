/*
 * Draws a row of equal-width options with a sliding highlight and optional numeric badges, and
 * switches the selection on left click. The option count is fixed in the constructor, so badge
 * indices must be below it. Each draw eases the highlight toward the selected index, while
 * mouseClicked maps the click's x to a segment and fires the callback only when the choice
 * actually changes.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.Theme;

/** A segmented control: one row of mutually-exclusive options. */
public class Segmented extends Widget {

    private final List<Component> options;
    /**
     * One badge count per option, sized once from the list; a value of zero or less hides that
     * option's badge.
     */
    private final int[] badges;
    private int selected;
    /**
     * Fractional segment position of the highlight; -1 marks "not yet drawn", so the first frame
     * snaps to the selection instead of sliding in from segment 0.
     */
    private float indicator = -1;
    private final IntConsumer onSelect;

    public Segmented(List<Component> options, int selected, IntConsumer onSelect) {
        this.options = options;
        this.badges = new int[options.size()];
        this.selected = selected;
        this.onSelect = onSelect;
        this.h = 16;
    }

    public Segmented badge(int index, int value) {
        badges[index] = value;
        return this;
    }

    public int selected() {
        return selected;
    }

    /**
     * Integer division leaves any remainder pixels unused at the right edge, and Math.max avoids
     * dividing by zero for an empty list.
     */
    private int segW() {
        return w / Math.max(1, options.size());
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        Theme.card(g, x, y, w, h, Theme.SURFACE, Theme.BORDER_SOFT);

        int sw = segW();
        if (indicator < 0) indicator = selected;
        indicator = Theme.approach(indicator, selected, dt, 18f);
        // For example, w 150 with 3 options gives sw 50, and an indicator of 1.5 places the
        // highlight at x + 76, midway between two segments.
        int ix = x + 1 + Math.round(indicator * sw);
        Theme.round(g, ix + 1, y + 2, sw - 3, h - 4, Theme.CARD_SELECTED);
        g.fill(ix + 4, y + h - 3, ix + sw - 5, y + h - 2, Theme.ACCENT);

        Font f = Theme.font();
        for (int i = 0; i < options.size(); i++) {
            int sx = x + i * sw;
            boolean hv = over && mx >= sx && mx < sx + sw;
            int color = i == selected ? Theme.TEXT : (hv ? Theme.TEXT_DIM : Theme.TEXT_MUTED);
            Component label = options.get(i);
            int badgeW = badges[i] > 0 ? f.width(String.valueOf(badges[i])) + 6 : 0;
            // The label is capped so that label plus badge fit in the segment minus 8 pixels of
            // padding; the badge is its digits' width plus 6.
            int lw = Math.min(f.width(label), sw - 8 - badgeW);
            // Label, 3-pixel gap and badge are centred as one group, and the badge is then placed
            // right after the label's clipped width.
            int tx = sx + (sw - lw - (badgeW > 0 ? badgeW + 3 : 0)) / 2;
            Theme.textClipped(g, label, tx, y + (h - 8) / 2, sw - 8 - badgeW, color);
            if (badgeW > 0) {
                tx += lw + 3;
                Theme.round(g, tx, y + 3, badgeW, h - 6, Theme.DANGER);
                g.text(f, String.valueOf(badges[i]), tx + 3, y + (h - 8) / 2, Theme.TEXT_ON_ACCENT, false);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        if (!visible || e.button() != 0 || !contains(e.x(), e.y()))
            return false;
        // A click in the leftover pixels past the last segment yields index == size, which the
        // bounds check rejects.
        int i = (int) ((e.x() - x) / Math.max(1, segW()));
        if (i >= 0 && i < options.size() && i != selected) {
            selected = i;
            ClientCache.clickSound();
            onSelect.accept(i);
        }
        // Any left click inside the bounds is consumed, even when it lands on the already selected
        // option.
        return true;
    }
}
