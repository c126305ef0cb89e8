/*
 * Puts a borderless EditBox inside a themed card with an optional leading icon and forwards mouse
 * and keyboard input to it. Chainable setters configure the change responder, input filters,
 * password masking and the submit callback. Both draw and a click reposition and resize the box
 * from the widget's current bounds before using it, so the box tracks the widget's layout. While
 * the field is focused, Enter passes the value to onSubmit, Escape drops focus and other keys go
 * to the box.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;

/** A styled single-line text field wrapping vanilla {@link EditBox} geometry and editing. */
public class TextField extends Widget {

    private final EditBox box;
    private final Icon icon;
    /**
     * Starts as a no-op so Enter works even when no submit handler was set.
     */
    private Consumer<String> onSubmit = s -> {};
    /**
     * Focus blend from 0 to 1 that drives the border and icon colours.
     */
    private float focusAnim;

    public TextField(Component hint, Icon icon, int maxLength) {
        this.icon = icon;
        this.box = new EditBox(Theme.font(), 0, 0, 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(maxLength);
        box.setHint(Component.empty().append(hint).withColor(Theme.TEXT_MUTED));
        box.setTextColor(Theme.TEXT);
        this.h = 16;
    }

    public TextField onChange(Consumer<String> c) {
        box.setResponder(c);
        return this;
    }

    public TextField password() {
        // Only the rendered text becomes one bullet per character; value() still returns the real
        // string.
        box.addFormatter((text, offset) ->
                FormattedCharSequence.forward("•".repeat(text.length()),
                        Style.EMPTY));
        return this;
    }

    /** Restrict to (optionally negative) integers. */
    public TextField numeric(boolean signed) {
        // Empty input is always allowed so the field can be cleared, and the signed pattern
        // accepts a lone "-" so a negative number can be typed one character at a time; "-12"
        // passes when signed and is rejected when unsigned.
        box.setFilter(s -> s.isEmpty() || (signed ? s.matches("-?\\d*") : s.matches("\\d*")));
        return this;
    }

    /**
     * The box holds a single filter, so whichever of numeric and filter is called last takes
     * effect.
     */
    public TextField filter(Predicate<String> filter) {
        box.setFilter(filter);
        return this;
    }

    public TextField onSubmit(Consumer<String> c) {
        this.onSubmit = c;
        return this;
    }

    public String value() {
        return box.getValue();
    }

    public void setValue(String v) {
        box.setValue(v);
    }

    public void focus() {
        box.setFocused(true);
    }

    @Override
    public void unfocus() {
        box.setFocused(false);
    }

    @Override
    public boolean isTyping() {
        return box.isFocused();
    }

    private void layoutBox() {
        // 17 leaves room for the 9-pixel icon drawn at x + 4; for example, w 100 with an icon
        // gives a box 78 wide.
        int pad = icon == null ? 5 : 17;
        box.setX(x + pad);
        // Centres the 8-pixel text line vertically; with h 16 the text sits at y + 4.
        box.setY(y + (h - 8) / 2);
        int width = Math.max(10, w - pad - 5);
        if (width != box.getWidth()) {
            box.setSize(width, 10);
            // EditBox keeps scroll offset internally; nudge it after resizing.
            int cursor = box.getCursorPosition();
            // Jumping to the start and back to the same position makes the box recompute its
            // visible window for the new width; resetting the highlight collapses any selection.
            box.moveCursorToStart(false);
            box.setCursorPosition(cursor);
            box.setHighlightPos(cursor);
        }
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        focusAnim = Theme.approach(focusAnim, box.isFocused() ? 1f : 0f, dt, 16f);
        // Hover is blended first and the accent last, so focus overrides the hover tint.
        int border = Theme.lerp(Theme.lerp(Theme.BORDER, 0xFF34405A, hover),
                Theme.ACCENT, focusAnim);
        Theme.card(g, x, y, w, h, Theme.SURFACE, border);
        if (icon != null)
            icon.draw(g, x + 4, y + (h - 9) / 2, 9,
                    Theme.lerp(Theme.TEXT_MUTED, Theme.ACCENT, focusAnim));

        layoutBox();
        box.extractRenderState(g, mx, my, 0f);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        if (!visible)
            return false;
        boolean inside = contains(e.x(), e.y());
        // Every click sets focus from hit-testing, so clicking elsewhere unfocuses the field while
        // returning false to let other widgets handle it.
        box.setFocused(inside);
        if (inside) {
            // The layout runs before forwarding so the click maps to the right character even
            // before the first draw.
            layoutBox();
            box.mouseClicked(e, dbl);
        }
        return inside;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (!box.isFocused())
            return false;
        if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
            onSubmit.accept(box.getValue());
            return true;
        }
        if (e.isEscape()) {
            box.setFocused(false);
            return true;
        }
        // Every other key is reported as handled while focused, whether or not the box used it.
        box.keyPressed(e);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        return box.isFocused() && box.charTyped(e);
    }
}
