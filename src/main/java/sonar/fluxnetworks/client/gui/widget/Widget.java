/*
 * Supplies the shared frame for GUI widgets: a rectangle with a half-open hit test, visibility and
 * enabled flags, a hover value eased per frame, and tooltip lines. Subclasses implement draw and
 * override whichever input handlers they need. Hover only advances while render is called each
 * frame.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.gui.Theme;

/**
 * Base of every widget: a box with visibility, an eased hover value and a tooltip. Input handlers
 * do nothing and return false unless a subclass overrides them.
 */
public abstract class Widget {

    /**
     * Position and size, in the same coordinates as the mouse values passed to the methods below.
     */
    public int x, y, w, h;
    public boolean visible = true;
    public boolean enabled = true;
    /** 0..1, eased toward 1 while the mouse is over an enabled widget. */
    public float hover;
    public List<Component> tooltip = List.of();

    public void bounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void tooltip(Component text) {
        tooltip = List.of(text);
    }

    public boolean contains(double mx, double my) {
        // Right and bottom edges are exclusive: a widget at x=10 with w=20 accepts mx from 10 up
        // to, but not including, 30.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Draws the widget if visible; {@code active} false (e.g. under a dialog) means no hover. */
    public void render(GuiGraphicsExtractor g, int mx, int my, float dt, boolean active) {
        if (!visible) {
            // Reset so a widget shown again starts unhovered instead of fading from an old value.
            hover = 0;
            return;
        }
        boolean over = active && contains(mx, my);
        // The target is 1 only when hovered and enabled, so a disabled widget's hover eases back
        // to 0; frame time dt and the rate go to Theme.approach.
        hover = Theme.approach(hover, over && enabled ? 1f : 0f, dt, 14f);
        // draw still gets the raw over flag, so a disabled widget can draw its own hovered look.
        draw(g, mx, my, dt, over);
    }

    protected abstract void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over);

    /** The widget under the mouse, for tooltips; null when none. */
    @Nullable
    public Widget hovered(double mx, double my) {
        // Ignores enabled, so a disabled widget still reports its tooltip.
        return visible && contains(mx, my) ? this : null;
    }

    public boolean isTyping() {
        return false;
    }

    public void unfocus() {
    }

    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return false;
    }

    public boolean keyPressed(KeyEvent e) {
        return false;
    }

    public boolean charTyped(CharacterEvent e) {
        return false;
    }
}
