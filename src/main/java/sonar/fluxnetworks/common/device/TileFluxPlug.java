/*
 * Exposes one insert-only energy handler on every side, and it moves outside energy into the
 * device's inherited buffer. Each insert is clamped twice: by what is left of the logic limit
 * after the running received count, and by the free buffer space. Both fields change inside a
 * transaction journal, so an aborted transfer restores them. The block entity is marked changed
 * only when the outermost transaction commits.
 */
package sonar.fluxnetworks.common.device;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.register.FluxRegistry;

/** Takes energy from the outside through its energy capability into its buffer, for the network. */
public class TileFluxPlug extends TileFluxDevice {

    /**
     * One handler serves all sides, so every side draws from the same limit, received count and
     * buffer.
     */
    private final Handler mHandler = new Handler();

    public TileFluxPlug(BlockPos pos, BlockState state) {
        super(FluxRegistry.FLUX_PLUG_TILE.get(), pos, state, FluxDeviceType.PLUG);
    }

    /** The energy capability on every side. */
    public EnergyHandler getEnergyHandler(@Nullable Direction side) {
        return mHandler;
    }

    /** Accepts up to the limit per tick, and no more than the buffer can hold. */
    private class Handler extends SnapshotJournal<long[]> implements EnergyHandler {

        /**
         * Reports the max transfer limit when the limit is disabled, otherwise the raw limit;
         * insert uses this as the buffer ceiling.
         */
        private long capacity() {
            return getDisableLimit() ? getMaxTransferLimit() : getRawLimit();
        }

        @Override
        public long getAmountAsLong() {
            return mBuffer;
        }

        @Override
        public long getCapacityAsLong() {
            return capacity();
        }

        @Override
        public int insert(int amount, TransactionContext transaction) {
            // Example: amount 300, logic limit 1000, received 800, capacity 500 and buffer 100
            // give min(300, min(200, 400)) = 200 accepted.
            long accepted = Math.min(amount, Math.min(getLogicLimit() - mReceived, capacity() - mBuffer));
            if (accepted <= 0 || isRemoved()) {
                return 0;
            }
            // The snapshot must be taken before either field changes, so that an aborted
            // transaction puts back both the buffer and the received count.
            updateSnapshots(transaction);
            mBuffer += accepted;
            mReceived += accepted;
            return (int) accepted;
        }

        @Override
        public int extract(int amount, TransactionContext transaction) {
            return 0;
        }

        @Override
        protected long[] createSnapshot() {
            return new long[] {mBuffer, mReceived};
        }

        @Override
        protected void revertToSnapshot(long[] snapshot) {
            mBuffer = snapshot[0];
            mReceived = snapshot[1];
        }

        @Override
        protected void onRootCommit(long[] original) {
            setChanged();
        }
    }
}
