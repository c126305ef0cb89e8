/*
 * Base for one dashboard view owned by a FluxScreen: init stores the content rectangle, clears the
 * widget list and calls build so the subclass repopulates it for those bounds. The remaining hooks
 * (title, tick, draw, keys, mainList) have no-op or empty defaults for subclasses to override. The
 * helpers forward dialogs to the owning screen, network lookups to the screen, and actions to
 * ClientCache.send.
 */
package sonar.fluxnetworks.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Widget;
import sonar.fluxnetworks.common.connection.FluxNetwork;

/**
 * One view of the dashboard. Pages add their widgets in {@link #build()} and draw their body
 * into the area the frame allocates. Actions are sent through {@link ClientCache#send}.
 */
public abstract class Page {

    protected final FluxScreen screen;
    /**
     * Owned by this page and cleared on every init, so widgets added anywhere other than build are
     * lost on the next init.
     */
    protected final List<Widget> widgets = new ArrayList<>();

    /**
     * Content rectangle; all four are zero until init has run.
     */
    protected int x, y, w, h;

    protected Page(FluxScreen screen) {
        this.screen = screen;
    }

    /** Sets the content area and rebuilds the widget set. */
    public final void init(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        // Clearing before build keeps a repeated init from stacking a second copy of every widget.
        this.widgets.clear();
        build();
    }

    /** Create {@link #widgets} for the current content bounds. */
    protected abstract void build();

    public abstract Component title();

    public Component subtitle() {
        return Component.empty();
    }

    public void tick(int ticks) {
    }

    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float partial) {
    }

    public void drawForeground(GuiGraphicsExtractor g, int mx, int my, float partial) {
    }

    public List<Widget> widgets() {
        return widgets;
    }

    /**
     * Null by default, meaning the page has no main scroll list, so callers have to handle null.
     */
    public ScrollList mainList() {
        return null;
    }

    /**
     * False by default, reporting that the key was not consumed.
     */
    public boolean keyPressed(KeyEvent input) {
        return false;
    }

    // --- helpers ----------------------------------------------------------------------------------

    protected <T extends Widget> T add(T widget) {
        widgets.add(widget);
        // Returns the argument so a subclass can add a widget and keep its reference in one
        // expression.
        return widget;
    }

    protected FluxNetwork network() {
        return screen.network();
    }

    protected static MutableComponent t(String key, Object... args) {
        return Component.translatable(key, args);
    }

    protected static void send(String action, CompoundTag data) {
        ClientCache.send(action, data);
    }

    protected static Button button(String key, Icon icon, Button.Style style, Runnable action) {
        return new Button(t(key), icon, style, action);
    }

    protected void confirm(Component title, Component message, boolean danger, Component confirmLabel, Runnable action) {
        screen.openDialog(Dialog.confirm(title, message, danger, confirmLabel, action));
    }

    protected void input(Component title, Component message, List<Component> labels, List<String> initial, int maxLength, Component confirmLabel, Function<List<String>, Component> onSubmit) {
        screen.openDialog(Dialog.input(title, message, labels, initial, maxLength, confirmLabel, onSubmit));
    }

    /** Bold section heading followed by a divider; returns the y below it. */
    protected static int section(GuiGraphicsExtractor g, Component label, int x, int y, int w) {
        g.text(Theme.font(), label.copy().withStyle(s -> s.withBold(true)), x, y, Theme.TEXT_MUTED, false);
        // The divider starts 8px after the label and fills the rest of w; Math.max clamps it to
        // zero when the label is too wide, e.g. w=50 with a 60px label gives 0.
        Theme.divider(g, x + Theme.font().width(label) + 8, y + 4, Math.max(0, w - Theme.font().width(label) - 8));
        return y + 12;
    }

    /** A muted, wrapped, centered message block for empty/info states. */
    protected void centered(GuiGraphicsExtractor g, Icon icon, Component title, Component message) {
        int cx = x + w / 2;
        // Layout around cy: a 24px icon from cy-26 to cy-2, the bold title at cy+4, then message
        // lines from cy+18, 10px apart.
        int cy = y + h / 2 - 20;
        icon.draw(g, cx - 12, cy - 26, 24, Theme.withAlpha(Theme.TEXT_MUTED, 0x90));
        g.centeredText(Theme.font(), title.copy().withStyle(s -> s.withBold(true)), cx, cy + 4, Theme.TEXT);
        int ty = cy + 18;
        // Wrap width is w-20 capped at 260, e.g. w=400 gives 260 and w=200 gives 180.
        for (FormattedCharSequence line : Theme.font().split(message, Math.min(w - 20, 260))) {
            g.centeredText(Theme.font(), line, cx, ty, Theme.TEXT_MUTED);
            ty += 10;
        }
    }
}
