// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.access;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.CapabilityRegistry;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Access to one item slot: item capabilities are queried through it and may change the slot. */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /** Replaces {@code amount} items of the slot with {@code resource}; all or nothing. */
    default int exchange(ItemResource resource, int amount, TransactionContext transaction) {
        try (Transaction tx = Transaction.openNested(transaction)) {
            int n = extract(getResource(), amount, tx);
            if (n > 0 && insert(resource, n, tx) == n) {
                tx.commit();
                return n;
            }
            return 0;
        }
    }

    /** The stack handed to capability providers: the live stack when the slot has one, else a copy. */
    default ItemStack getStack() {
        return getResource().toStack(getAmount());
    }

    @Nullable
    default <T> T getCapability(ItemCapability<T, ItemAccess> capability) {
        return CapabilityRegistry.lookupItem(capability, getStack(), this);
    }

    static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new HandlerItemAccess(handler, index);
    }

    /** Slot of the player's inventory (0-35 main, 36-39 armour, 40 offhand). */
    static ItemAccess forPlayerSlot(Player player, int slot) {
        Inventory inventory = player.getInventory();
        return forHandlerIndex(new ItemStacksResourceHandler() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public ItemStack getStack(int index) {
                return inventory.getItem(slot);
            }

            @Override
            protected void setStack(int index, ItemStack stack) {
                inventory.setItem(slot, stack);
            }
        }, 0);
    }
}
