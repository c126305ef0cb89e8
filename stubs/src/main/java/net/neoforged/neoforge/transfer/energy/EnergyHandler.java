// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    /** @return the amount accepted, 0..amount */
    int insert(int amount, TransactionContext transaction);

    /** @return the amount removed, 0..amount */
    int extract(int amount, TransactionContext transaction);
}
