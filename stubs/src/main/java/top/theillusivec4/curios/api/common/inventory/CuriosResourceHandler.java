// Stand-in for the host (Curios): plain replacement, only the members the project calls.
package top.theillusivec4.curios.api.common.inventory;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The slots of a curio slot group as a ResourceHandler&lt;ItemResource&gt;. */
public class CuriosResourceHandler extends ItemStacksResourceHandler {
    private final IDynamicStackHandler stacks;

    public CuriosResourceHandler(IDynamicStackHandler stacks) {
        this.stacks = stacks;
    }

    @Override
    public int size() {
        return stacks.getSlots();
    }

    @Override
    public ItemStack getStack(int index) {
        return stacks.getStackInSlot(index);
    }

    @Override
    protected void setStack(int index, ItemStack stack) {
        stacks.setStackInSlot(index, stack);
    }
}
