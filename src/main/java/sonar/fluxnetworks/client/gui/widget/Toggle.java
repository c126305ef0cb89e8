/*
 * A switch drawn as a rounded track with a knob, where the knob position eases from 0 to 1 toward
 * the current value on each draw. A left click on a visible, enabled toggle flips the value, plays
 * the click sound and notifies onChange. set changes the value without calling the callback,
 * though the knob still animates to it.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.Theme;

/** iOS-style sliding toggle with animated knob and track. */
public class Toggle extends Widget {

    private boolean value;
    /**
     * Initialised to match the value so the knob does not animate when the widget first appears.
     */
    private float knob;
    private final Consumer<Boolean> onChange;

    public Toggle(boolean value, Consumer<Boolean> onChange) {
        this.value = value;
        this.knob = value ? 1f : 0f;
        this.onChange = onChange;
        this.w = 22;
        this.h = 12;
    }

    public void set(boolean v) {
        this.value = v;
    }

    public boolean value() {
        return value;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        knob = Theme.approach(knob, value ? 1f : 0f, dt, 16f);
        // Disabled toggles draw at 40% opacity, and mouseClicked ignores them.
        float a = enabled ? 1f : 0.4f;

        int track = Theme.lerp(0xFF2A3247, Theme.ACCENT_DARK, knob);
        // Hover lightens the track by up to 8% toward white.
        track = Theme.lerp(track, Theme.lerp(track, 0xFFFFFFFF, 0.08f), hover);
        Theme.round(g, x, y, w, h, Theme.alpha(track, a));

        // The knob travels w - h pixels; at the default 22 by 12 that is 10 pixels, with a
        // 10-pixel knob.
        int kx = x + 1 + Math.round((w - h) * knob);
        Theme.round(g, kx, y + 1, h - 2, h - 2, Theme.alpha(Theme.lerp(0xFFB7C0D4, 0xFFFFFFFF, knob), a));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        if (!visible || !enabled || e.button() != 0 || !contains(e.x(), e.y()))
            return false;
        value = !value;
        ClientCache.clickSound();
        onChange.accept(value);
        return true;
    }
}
