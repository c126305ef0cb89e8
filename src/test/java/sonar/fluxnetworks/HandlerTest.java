/*
 * Sends raw actions through act and checks the server's answers and side effects, for the owner
 * and for players without rights. The actions cover editing the current device, editing and
 * disconnecting connections by global position, requesting network data by type, and setting a
 * player's wireless mode and network.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

class HandlerTest extends ServerTest {

    /**
     * Each position is written as a global position in the test level's dimension, the form the
     * positions lists below carry.
     */
    ListTag positions(BlockPos... list) {
        ListTag tags = new ListTag();
        for (BlockPos pos : list) {
            CompoundTag t = new CompoundTag();
            FluxUtils.writeGlobalPos(t, GlobalPos.of(level.dimension(), pos));
            tags.add(t);
        }
        return tags;
    }

    @Test
    void deviceAndConnectionActions() {
        ServerPlayer owner = join("owner"), user = join("user");
        TileFluxDevice plug = place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        TileFluxDevice point = place(owner, FluxRegistry.FLUX_POINT_ITEM, b);
        int id = create(owner, a, "net", 0, "");
        assertEquals(-1, link(owner, b, id, ""));
        // edit_tile names no position, yet it changed the point just linked. Its priority of 12000
        // is stored as 9999.
        assertEquals(-1, act(owner, "edit_tile", tag("settings", tag("customName", "P", "priority", 12000))));
        assertEquals("P", point.getCustomName());
        assertEquals(9999, point.getRawPriority());

        assertEquals(-1, act(owner, "edit_connections", tag("network", id, "positions", positions(a, b),
                "settings", tag("priority", 5))));
        assertEquals(5, plug.getRawPriority());
        assertEquals(5, point.getRawPriority());
        ListTag listed = update(owner, 23).getListOrEmpty("connections");
        assertEquals(2, listed.size());
        // Entry 1 of the listed connections carries the new priority of 5.
        assertEquals(5, ((CompoundTag) listed.get(1)).getIntOr("priority", 0));
        // Types 21 to 24 are each answered with an UpdateNetwork of the same type; type 25 gets
        // none.
        for (byte type = 21; type <= 24; type++) {
            act(owner, "request", tag("network", id, "type", type));
            assertEquals(type, got(owner, FluxNet.UpdateNetwork.class).getLast().nbtType());
        }
        act(owner, "request", tag("network", id, "type", (byte) 25));
        assertTrue(got(owner, FluxNet.UpdateNetwork.class).isEmpty());

        use(user, a);
        // The user may open the plug, but editing or disconnecting the network's connections
        // returns 3, and a disconnect without positions returns 1.
        assertEquals(3, act(user, "edit_connections", tag("network", id, "positions", positions(b), "settings", tag("priority", 1))));
        assertEquals(3, act(user, "disconnect", tag("network", id, "positions", positions(b))));
        assertEquals(1, act(user, "disconnect", tag("network", id)));
        assertEquals(-1, act(owner, "disconnect", tag("network", id, "positions", positions(b))));
        // The owner's disconnect unlinks the point and leaves one connection in the network.
        assertEquals(-1, point.getNetworkID());
        assertEquals(1, net(id).getAllConnections().size());

        // After close, the edit_tile and create_network actions return 1.
        assertEquals(Integer.MIN_VALUE, act(owner, "close", new CompoundTag()));
        assertEquals(1, act(owner, "edit_tile", tag("settings", tag("priority", 1))));
        assertEquals(1, act(owner, "create_network", tag("name", "x")));
    }

    @Test
    void wirelessSettings() {
        ServerPlayer owner = join("owner"), stranger = join("stranger");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        place(stranger, FluxRegistry.FLUX_PLUG_ITEM, b);
        int id = create(owner, a, "priv", 2, "");
        assertEquals(Integer.MIN_VALUE, act(owner, "wireless", tag("mode", 3, "network", id)));
        // The answer is a PlayerState that echoes the mode and network.
        FluxNet.PlayerState state = got(owner, FluxNet.PlayerState.class).getLast();
        assertEquals(3, state.wirelessMode());
        assertEquals(id, state.wirelessNetwork());

        use(stranger, b);
        // On the owner's network, the stranger's mode 1 returns 1 and the mode stays 0.
        assertEquals(1, act(stranger, "wireless", tag("mode", 1, "network", id)));
        assertEquals(0, got(stranger, FluxNet.PlayerState.class).getLast().wirelessMode());
        act(stranger, "wireless", tag("mode", 2, "network", id));
        state = got(stranger, FluxNet.PlayerState.class).getLast();
        assertEquals(2, state.wirelessMode());
        // Mode 2 is taken, but the network is not, so it reads -1.
        assertEquals(-1, state.wirelessNetwork());
        act(owner, "wireless", tag("mode", 0, "network", -1));
        // Mode 0 with network -1 clears the owner's wireless network.
        assertEquals(-1, got(owner, FluxNet.PlayerState.class).getLast().wirelessNetwork());
    }
}
