package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

class AdminCommandTest extends ServerTest {

    private int run(ServerPlayer p, String command) {
        return server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    @Test
    void adminOpensTheAdminViewAndSuperAdminWorksFromIt() {
        ServerPlayer op = join("Op", 3, true), owner = join("Owner");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, new BlockPos(1, 64, 1));
        int id = create(owner, new BlockPos(1, 64, 1), "Private", 2, "");
        clear(op);
        assertEquals(1, run(op, "/fluxnetworks admin"));
        assertEquals(FluxNet.OpenScreen.ADMIN, got(op, FluxNet.OpenScreen.class).getLast().kind());
        assertEquals(Integer.MIN_VALUE, act(op, "request", tag("network", id)));
        assertTrue(got(op, FluxNet.UpdateNetwork.class).isEmpty(), "private network refused before super admin");
        assertEquals(-1, act(op, "super_admin", tag("enable", true)));
        act(op, "request", tag("network", id, "type", (byte) 22));
        assertEquals(22, got(op, FluxNet.UpdateNetwork.class).getLast().nbtType());
    }

    @Test
    void fillFillsOnlyStoragesAndOthersAreRefused() {
        ServerPlayer op = join("Op", 3, true), other = join("Other");
        BlockPos storagePos = new BlockPos(1, 64, 1), plugPos = new BlockPos(3, 64, 1);
        TileFluxStorage storage = (TileFluxStorage) place(op, FluxRegistry.GARGANTUAN_FLUX_STORAGE_ITEM, storagePos);
        place(op, FluxRegistry.FLUX_PLUG_ITEM, plugPos);
        assertEquals(0, run(other, "/fluxnetworks fill 1 64 1"));
        assertEquals(0, run(other, "/fluxnetworks admin"));
        assertTrue(got(other, FluxNet.OpenScreen.class).isEmpty());
        assertEquals(0, storage.getTransferBuffer());
        assertEquals(0, run(op, "/fluxnetworks fill 3 64 1"));
        assertEquals(1, run(op, "/fluxnetworks fill 1 64 1"));
        assertEquals(storage.getMaxTransferLimit(), storage.getTransferBuffer());
    }
}
