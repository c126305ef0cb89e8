// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A full-window GUI; Minecraft lays it out with init(Minecraft, w, h), ticks it and draws it every frame. */
public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    /** (Re)layout at a new GUI size. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** One frame: background, contents, then the tooltip set while drawing them. */
    public final void extractRenderStateWithTooltip(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        extractBackground(g, mx, my, partialTick);
        extractRenderState(g, mx, my, partialTick);
        g.renderDeferredElements();
    }

    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
    }

    public boolean keyPressed(KeyEvent e) {
        if (e.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean charTyped(CharacterEvent e) {
        return false;
    }

    /**
     * Returns false without passing the click to any child widget, unlike Minecraft's Screen,
     * which forwards input events to its children.
     */
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        return false;
    }

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        // The flag is always NORMAL here; Minecraft uses ADVANCED when advanced tooltips are
        // turned on in the options.
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
    }
}
