// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

record HandlerItemAccess(ResourceHandler<ItemResource> handler, int index) implements ItemAccess {
    @Override
    public ItemResource getResource() {
        return handler.getResource(index);
    }

    @Override
    public int getAmount() {
        return (int) Math.min(Integer.MAX_VALUE, handler.getAmountAsLong(index));
    }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        return handler.insert(index, resource, amount, transaction);
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        return handler.extract(index, resource, amount, transaction);
    }

    @Override
    public ItemStack getStack() {
        return handler instanceof ItemStacksResourceHandler stacks ? stacks.getStack(index) : ItemAccess.super.getStack();
    }
}
