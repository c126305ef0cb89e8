package sonar.fluxnetworks.common.device;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.register.FluxRegistry;

/** One per network at most. */
public class TileFluxController extends TileFluxDevice {

    public TileFluxController(BlockPos pos, BlockState state) {
        super(FluxRegistry.FLUX_CONTROLLER_TILE.get(), pos, state, FluxDeviceType.CONTROLLER);
    }
}
