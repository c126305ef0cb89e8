// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction, as seen by handlers. */
public interface TransactionContext {
}
