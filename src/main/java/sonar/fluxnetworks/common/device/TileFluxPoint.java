/*
 * Sends energy out to adjacent blocks and subtracts only what actually left from the inherited
 * change counter, so the counter follows delivered energy, not the requested amount.
 */
package sonar.fluxnetworks.common.device;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.register.FluxRegistry;

/** Gives the network's energy to the blocks around it. */
public class TileFluxPoint extends TileFluxDevice {

    public TileFluxPoint(BlockPos pos, BlockState state) {
        super(FluxRegistry.FLUX_POINT_TILE.get(), pos, state, FluxDeviceType.POINT);
    }

    @Override
    public long sendToNeighbours(long amount) {
        long sent = pushToNeighbours(amount);
        mChange -= sent;
        return sent;
    }
}
