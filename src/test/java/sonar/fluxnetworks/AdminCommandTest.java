/*
 * Checks the fill admin command against permissions and block type. A player joined without op is
 * refused, and so is filling a plug. Filling the storage returns 1 and raises its transfer buffer
 * to its max transfer limit.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.register.FluxRegistry;

class AdminCommandTest extends ServerTest {

    /**
     * Returns the command's result count. The text keeps its leading slash, which
     * performPrefixedCommand strips before parsing.
     */
    private int run(ServerPlayer p, String command) {
        return server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    @Test
    void fillFillsOnlyStoragesAndOthersAreRefused() {
        ServerPlayer op = join("Op", 3, true), other = join("Other");
        BlockPos storagePos = new BlockPos(1, 64, 1), plugPos = new BlockPos(3, 64, 1);
        TileFluxStorage storage = (TileFluxStorage) place(op, FluxRegistry.GARGANTUAN_FLUX_STORAGE_ITEM, storagePos);
        place(op, FluxRegistry.FLUX_PLUG_ITEM, plugPos);
        // The refused attempt must leave the buffer at 0, so the later fill is the only change the
        // last assert can see.
        assertEquals(0, run(other, "/fluxnetworks fill 1 64 1"));
        assertEquals(0, storage.getTransferBuffer());
        assertEquals(0, run(op, "/fluxnetworks fill 3 64 1"));
        assertEquals(1, run(op, "/fluxnetworks fill 1 64 1"));
        assertEquals(storage.getMaxTransferLimit(), storage.getTransferBuffer());
    }
}
