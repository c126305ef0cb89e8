/*
 * Shows an item stack in a fixed 20-by-20 slot, whose tooltip is rebuilt whenever the stack is
 * set. Clicks are never handled, so they pass on to other widgets.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.client.gui.Theme;

public class ItemSlot extends Widget {

    private ItemStack stack = ItemStack.EMPTY;

    public ItemSlot(ItemStack stack) {
        w = 20;
        h = 20;
        stack(stack);
    }

    public ItemSlot stack(ItemStack stack) {
        // Null becomes the empty stack, and an empty stack has no tooltip. If building the full
        // item tooltip throws, the hover name alone is used.
        this.stack = stack == null ? ItemStack.EMPTY : stack;
        try {
            tooltip = this.stack.isEmpty() ? List.of() : Screen.getTooltipFromItem(Minecraft.getInstance(), this.stack);
        } catch (RuntimeException e) {
            tooltip = List.of(this.stack.getHoverName());
        }
        return this;
    }

    @Override
    protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
        Theme.round(g, x, y, w, h, over ? 0x40FFFFFF : 0x22FFFFFF);
        if (stack.isEmpty()) {
            return;
        }
        // Items draw at 16 pixels, so in a 20-pixel slot they sit 2 pixels in.
        int ix = x + (w - 16) / 2, iy = y + (h - 16) / 2;
        g.item(stack, ix, iy);
        g.itemDecorations(Theme.font(), stack, ix, iy);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        return false;
    }
}
