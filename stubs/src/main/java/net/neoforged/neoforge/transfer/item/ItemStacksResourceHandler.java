// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Item slots backed by live ItemStacks; changes are journaled so an aborted transaction restores them. */
public abstract class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
    private final SnapshotJournal<ItemStack[]> journal = new SnapshotJournal<>() {
        @Override
        protected ItemStack[] createSnapshot() {
            ItemStack[] copy = new ItemStack[size()];
            for (int i = 0; i < copy.length; i++) {
                copy[i] = getStack(i).copy();
            }
            return copy;
        }

        @Override
        protected void revertToSnapshot(ItemStack[] snapshot) {
            for (int i = 0; i < snapshot.length; i++) {
                setStack(i, snapshot[i]);
            }
        }
    };

    /** The live stack in the slot. */
    public abstract ItemStack getStack(int index);

    protected abstract void setStack(int index, ItemStack stack);

    protected int getCapacity(int index, ItemResource resource) {
        return resource.toStack(1).getMaxStackSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(getStack(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return getStack(index).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = getStack(index);
        if (resource.isEmpty() || amount <= 0 || !current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        int n = Math.min(amount, getCapacity(index, resource) - current.getCount());
        if (n <= 0) {
            return 0;
        }
        journal.updateSnapshots(transaction);
        setStack(index, resource.toStack(current.getCount() + n));
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = getStack(index);
        if (current.isEmpty() || amount <= 0 || !resource.matches(current)) {
            return 0;
        }
        int n = Math.min(amount, current.getCount());
        journal.updateSnapshots(transaction);
        setStack(index, resource.toStack(current.getCount() - n));
        return n;
    }
}
