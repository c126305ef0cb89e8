package sonar.fluxnetworks.common.util;

import javax.annotation.Nullable;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Energy helpers. Prefer {@link #insert(EnergyHandler, long, boolean)} over the raw NeoForge
 * API so oversized requests are clamped to the int range, and so every call reads the same way.
 */
public final class EnergyUtils {

    private EnergyUtils() {}

    /**
     * Pushes at most {@code amount} FE into {@code target}, clamped to the
     * {@code [0, Integer.MAX_VALUE]} range of the transfer API. Returns the amount accepted;
     * the transaction is committed only when {@code simulate} is false.
     */
    public static long insert(@Nullable EnergyHandler target, long amount, boolean simulate) {
        if (target == null || amount <= 0) {
            return 0;
        }
        // Requests above the int range are cut to Integer.MAX_VALUE, so a request of 5_000_000_000
        // asks for 2_147_483_647.
        int request = (int) Math.min(amount, Integer.MAX_VALUE);
        try (Transaction tx = Transaction.openRoot()) {
            int inserted = target.insert(request, tx);
            // Without a commit the root transaction is closed and aborted, so a simulated or empty
            // insert changes nothing.
            if (!simulate && inserted > 0) {
                tx.commit();
            }
            return Math.max(0, inserted);
        } catch (IllegalStateException e) {
            // A root transaction could not be opened.
            return 0;
        }
    }

    /**
     * Whether {@code target} can accept energy right now, checked as a simulated 1 FE insert.
     */
    public static boolean canReceive(@Nullable EnergyHandler target) {
        // A null target gives false.
        return insert(target, 1, true) > 0;
    }
}
