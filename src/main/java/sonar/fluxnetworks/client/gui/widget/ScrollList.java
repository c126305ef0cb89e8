/*
 * Shows a vertical list of rows of any height, 3 pixels apart, in a clipped viewport with wheel
 * scrolling and a draggable scrollbar. target holds the clamped destination and scroll holds the
 * drawn position, which draw moves toward target each frame; jumps and drags set both. Each draw
 * records the rows it laid out in visibleRows. Clicks and hover lookups search only the children
 * of those rows. With no rows, the list draws the empty icon and text instead.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;

public class ScrollList extends Widget {

    private static final int SCROLLBAR = 4;
    private static final int GAP = 3;

    /**
     * Subclasses position their children in layout and paint the row itself in draw. The list
     * renders the children after draw on each frame the row is visible.
     */
    public abstract static class Row {
        public final int height;
        protected final List<Widget> children = new ArrayList<>();

        protected Row(int height) {
            this.height = height;
        }

        public <T extends Widget> T add(T widget) {
            children.add(widget);
            return widget;
        }

        protected abstract void layout(int x, int y, int width);

        protected abstract void draw(GuiGraphicsExtractor g, int x, int y, int width, int mx, int my, boolean hover, float dt);
    }

    private final List<Row> rows = new ArrayList<>();
    private final List<Row> visibleRows = new ArrayList<>();
    private double scroll, target;
    private boolean dragging;
    private double dragOffset;

    private Component emptyText = Component.empty();
    private Icon emptyIcon;

    public ScrollList empty(Component text, Icon icon) {
        emptyText = text;
        emptyIcon = icon;
        return this;
    }

    public void setRows(List<? extends Row> newRows) {
        rows.clear();
        rows.addAll(newRows);
        clamp();
        // Capping scroll at the new maximum stops a shrunk list from animating in from empty
        // space.
        scroll = Math.min(scroll, maxScroll());
    }

    public List<Row> rows() {
        return rows;
    }

    private int contentHeight() {
        int total = 0;
        for (Row r : rows) {
            total += r.height + GAP;
        }
        // For rows 20 and 30 high the total is 23 + 33 - 3 = 50. With no rows it is 0.
        return Math.max(0, total - GAP);
    }

    private double maxScroll() {
        return Math.max(0, contentHeight() - h);
    }

    private void clamp() {
        target = Math.max(0, Math.min(maxScroll(), target));
    }

    public void scrollBy(double amount) {
        target += amount;
        clamp();
    }

    public void scrollToBottom() {
        target = maxScroll();
        scroll = target;
    }

    public boolean isAtBottom() {
        // Being within 2 pixels of the end counts as the bottom.
        return target >= maxScroll() - 2;
    }

    public void scrollToTop() {
        target = 0;
        scroll = 0;
    }

    private boolean hasScrollbar() {
        return contentHeight() > h;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        clamp();
        scroll = Theme.approach((float) scroll, (float) target, dt, 20f);
        visibleRows.clear();
        if (rows.isEmpty()) {
            int cy = y + h / 2;
            if (emptyIcon != null) {
                emptyIcon.draw(g, x + w / 2 - 10, cy - 22, 20, Theme.withAlpha(Theme.TEXT_MUTED, 128));
            }
            g.centeredText(Theme.font(), emptyText, x + w / 2, cy + 2, Theme.TEXT_MUTED);
            return;
        }
        // A scrollbar takes 4 pixels, plus 3 of spacing, off the row width.
        int innerW = w - (hasScrollbar() ? SCROLLBAR + 3 : 0);
        g.enableScissor(x, y, x + w, y + h);
        int ry = y - (int) Math.round(scroll);
        boolean mouseIn = contains(mx, my);
        for (Row r : rows) {
            // only lay out and draw rows that intersect the viewport
            if (ry + r.height >= y && ry <= y + h) {
                r.layout(x, ry, innerW);
                // Hover requires the cursor inside the list and excludes the scrollbar strip.
                boolean rowHover = mouseIn && my >= ry && my < ry + r.height && mx < x + innerW;
                r.draw(g, x, ry, innerW, mx, my, rowHover, dt);
                for (Widget c : r.children) {
                    c.render(g, mx, my, dt, mouseIn);
                }
                visibleRows.add(r);
            }
            ry += r.height + GAP;
        }
        g.disableScissor();
        // Dark gradients at the edges show that more rows lie beyond.
        if (scroll > 1) {
            g.fillGradient(x, y, x + innerW, y + 6, 0x40000000, 0);
        }
        if (scroll < maxScroll() - 1) {
            g.fillGradient(x, y + h - 6, x + innerW, y + h, 0, 0x40000000);
        }
        if (hasScrollbar()) {
            int trackX = x + w - SCROLLBAR;
            Theme.round(g, trackX, y, SCROLLBAR, h, 0x30FFFFFF);
            // Thumb height is the visible fraction of the content, with a minimum of 14. For h 100
            // and content 400 the thumb is 25, and at scroll 150 of 300 it sits 37 pixels down.
            int thumbH = Math.max(14, (int) (h * ((double) h / contentHeight())));
            int thumbY = y + (int) ((h - thumbH) * (scroll / Math.max(1, maxScroll())));
            boolean thumbHover = dragging || (mx >= trackX && mx < x + w && my >= thumbY && my < thumbY + thumbH);
            Theme.round(g, trackX, thumbY, SCROLLBAR, thumbH, thumbHover ? Theme.ACCENT : 0xFF4A5570);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        if (!contains(e.x(), e.y())) {
            return false;
        }
        // The scrollbar hit zone is the rightmost 5 pixels.
        if (hasScrollbar() && e.x() >= x + w - SCROLLBAR - 1) {
            int thumbH = Math.max(14, (int) (h * ((double) h / contentHeight())));
            int thumbY = y + (int) ((h - thumbH) * (scroll / Math.max(1, maxScroll())));
            // clicking the track outside the thumb jumps the thumb to the cursor
            if (e.y() < thumbY || e.y() > thumbY + thumbH) {
                // Centres the thumb on the cursor. thumbY is then recomputed from the new target,
                // so dragOffset is measured against the moved thumb.
                target = ((e.y() - y) - thumbH / 2.0) / (h - thumbH) * maxScroll();
                clamp();
                thumbY = y + (int) ((h - thumbH) * (target / Math.max(1, maxScroll())));
            }
            dragging = true;
            // The offset from the thumb top keeps the grab point under the cursor while dragging.
            dragOffset = e.y() - thumbY;
            return true;
        }
        for (Row r : visibleRows) {
            for (Widget c : r.children) {
                if (c.mouseClicked(e, dbl)) {
                    return true;
                }
            }
        }
        // Any click inside the list is consumed, even when no child takes it.
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (!dragging) {
            return false;
        }
        int thumbH = Math.max(14, (int) (h * ((double) h / contentHeight())));
        // Inverts the thumb position formula. max(1, ...) avoids dividing by zero when the thumb
        // fills the track. scroll is set directly, so the thumb follows the cursor without easing.
        double t = (e.y() - dragOffset - y) / Math.max(1, h - thumbH);
        target = t * maxScroll();
        clamp();
        scroll = target;
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        boolean was = dragging;
        dragging = false;
        return was;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (!contains(mx, my)) {
            return false;
        }
        // Each wheel unit moves 22 pixels. sy is negated so that a positive value scrolls toward
        // the top.
        scrollBy(-sy * 22);
        return true;
    }

    @Override
    public Widget hovered(double mx, double my) {
        // Returns the first non-null result from a visible row's children, or the list itself if
        // there is none, or null outside the list.
        if (!contains(mx, my)) {
            return null;
        }
        for (Row r : visibleRows) {
            for (Widget c : r.children) {
                Widget hv = c.hovered(mx, my);
                if (hv != null) {
                    return hv;
                }
            }
        }
        return this;
    }
}
