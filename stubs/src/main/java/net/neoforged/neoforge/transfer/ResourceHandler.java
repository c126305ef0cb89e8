// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Indexed slots of resources (e.g. items) that can be moved inside transactions. */
public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    /** @return the amount inserted */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** @return the amount extracted */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
