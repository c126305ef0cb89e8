/*
 * Holds network energy in the inherited buffer, and takes its capacity from the storage block it
 * sits in. charge adds energy within the logic limit and the free space. Client updates go out
 * only when the stored amount differs from the last one sent.
 */
package sonar.fluxnetworks.common.device;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.common.block.FluxBlocks;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

/** Buffers the network's spare energy and gives it back when points need more than plugs bring. */
public class TileFluxStorage extends TileFluxDevice {

    /**
     * The amount last sent to tracking clients; it is -1 before anything is sent, so the first
     * sync carries the buffer.
     */
    private long mSyncedEnergy = -1;

    public TileFluxStorage(BlockPos pos, BlockState state) {
        super(FluxRegistry.FLUX_STORAGE_TILE.get(), pos, state, FluxDeviceType.STORAGE);
    }

    /** The capacity: energy is {@link #getTransferBuffer()}, and the fill bar is drawn from the two. */
    @Override
    public long getMaxTransferLimit() {
        // Any block other than a storage block under this entity gives a capacity of 0.
        return getBlockState().getBlock() instanceof FluxBlocks.Storage s ? s.getEnergyCapacity() : 0;
    }

    /** Stores up to {@code amount} within the limit and the free space; returns what was stored. */
    public long charge(long amount) {
        // Example: amount 300, logic limit 500, capacity 1000 and buffer 900 store min(300,
        // min(500, 100)) = 100.
        long added = Math.min(amount, Math.min(getLogicLimit(), getMaxTransferLimit() - mBuffer));
        if (added <= 0) {
            return 0;
        }
        mBuffer += added;
        mChange += added;
        setChanged();
        return added;
    }

    /** Admin tool: fills the storage to its capacity. */
    public void fillUp() {
        // Skips the logic limit and leaves the change counter untouched, then syncs at once.
        mBuffer = getMaxTransferLimit();
        setChanged();
        syncToClients();
    }

    @Override
    protected void syncToClients() {
        super.syncToClients();
        if (mBuffer != mSyncedEnergy) {
            mSyncedEnergy = mBuffer;
            FluxNet.sendToTracking(this, new FluxNet.StorageEnergy(worldPosition, mBuffer));
        }
    }
}
