/*
 * Checks network lifecycle and access on the server: creation up to FluxConfig.maximumPerPlayer,
 * and editing and deleting by the owner only. It also covers linking under each security level
 * with and without a password, member ranks and ownership transfer, and the super admin switch.
 * Networks, members and player state must survive a server restart.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

class NetworkTest extends ServerTest {

    /**
     * Uses the device first, then sends edit_member with the target UUID encoded by UUIDUtil.CODEC
     * and the rank type as a byte.
     */
    int member(ServerPlayer p, int id, UUID target, int type) {
        use(p, a);
        return act(p, "edit_member", tag("network", id, "uuid", UUIDUtil.CODEC.encode(target), "type", (byte) type));
    }

    @Test
    void createEditDelete() {
        FluxConfig.maximumPerPlayer = 2;
        ServerPlayer owner = join("owner"), other = join("other");
        TileFluxDevice device = place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        int id = create(owner, a, "one", 0, "");
        assertEquals(id, device.getNetworkID());
        // Another player reads the new name through an update of type 21.
        assertEquals("one", update(other, 21).getStringOr("name", ""));
        create(owner, a, "two", 0, "");
        // With maximumPerPlayer at 2, a third network returns 4; an empty name returns 1.
        assertEquals(4, act(owner, "create_network", tag("name", "three")));
        assertEquals(1, act(owner, "create_network", tag("name", "")));

        assertEquals(-1, act(owner, "edit_network", tag("network", id, "name", "renamed", "color", 0xFF0000,
                "security", (byte) 1, "password", "secret")));
        CompoundTag basic = update(other, 21);
        assertEquals("renamed", basic.getStringOr("name", ""));
        assertEquals(0xFF0000, basic.getIntOr("color", 0));
        // Security byte 1 together with a password makes the network encrypted.
        assertEquals(SecurityLevel.ENCRYPTED, net(id).getSecurityLevel());
        assertEquals(-1, act(owner, "edit_network", tag("network", id, "name", "renamed", "security", (byte) 0)));

        use(other, a);
        // Another player may open the device but gets 3 for editing and 2 for deleting the
        // network.
        assertEquals(3, act(other, "edit_network", tag("network", id, "name", "mine", "security", (byte) 0)));
        assertEquals(2, act(other, "delete_network", tag("network", id)));
        // Clearing first makes getFirst below the owner's deletion packet.
        clear(other);
        assertEquals(-1, act(owner, "delete_network", tag("network", id)));
        assertEquals(id, got(other, FluxNet.DeleteNetwork.class).getFirst().id());
        assertFalse(net(id).isValid());
        assertEquals(-1, device.getNetworkID());
    }

    @Test
    void publicEncryptedAndPrivateAccess() {
        ServerPlayer owner = join("owner"), other = join("other");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        place(other, FluxRegistry.FLUX_PLUG_ITEM, b);
        int pub = create(owner, a, "pub", 0, ""), enc = create(owner, a, "enc", 1, "secret"),
                priv = create(owner, a, "priv", 2, "");
        assertEquals(-1, link(other, b, pub, ""));
        // The private network returns 1 for an outsider's link, even with the password.
        assertEquals(1, link(other, b, priv, "secret"));
        // On the encrypted network an empty password returns -2 and a wrong one returns 7; only
        // the right one links.
        assertEquals(-2, link(other, b, enc, ""));
        assertEquals(7, link(other, b, enc, "wrong"));
        assertEquals(-1, link(other, b, enc, "secret"));
        // Linking with the password does not give the player access to the network.
        assertFalse(net(enc).canPlayerAccess(other));
        assertEquals(-1, link(owner, b, priv, ""));
    }

    @Test
    void ownerKeepsHisDeviceOnAnEncryptedNetwork() {
        ServerPlayer owner = join("owner"), other = join("other"), third = join("third");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        TileFluxDevice plug = place(other, FluxRegistry.FLUX_PLUG_ITEM, b);
        int enc = create(owner, a, "enc", 1, "secret");
        assertEquals(-1, link(other, b, enc, "secret"));
        edit(other, b, tag("priority", 5));
        assertEquals(5, plug.getRawPriority());
        use(third, b);
        // A third player cannot open the device on the encrypted network, while its placer can
        // still edit and unlink it.
        assertTrue(got(third, FluxNet.OpenScreen.class).isEmpty());
        assertEquals(-1, link(other, b, -1, ""));
        assertEquals(-1, plug.getNetworkID());
    }

    @Test
    void membersAndRanks() {
        ServerPlayer owner = join("owner"), admin = join("admin"), user = join("user");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        int id = create(owner, a, "priv", 2, "");
        assertEquals(-1, member(owner, id, admin.getUUID(), 1));
        assertEquals(3, update(owner, 22).getListOrEmpty("members").size());
        assertEquals(-1, member(owner, id, admin.getUUID(), 2));
        // A UUID with no player behind it returns 6.
        assertEquals(6, member(owner, id, UUID.randomUUID(), 1));
        assertEquals(-1, member(admin, id, user.getUUID(), 1));
        // Once ranked by type 2, admin can add user with type 1 but gets 2 for type 2 and 3 when
        // changing the owner.
        assertEquals(2, member(admin, id, user.getUUID(), 2));
        assertEquals(3, member(admin, id, owner.getUUID(), 3));
        assertEquals(3, member(user, id, admin.getUUID(), 3));
        // Type 3 from the owner removes user's access.
        assertEquals(-1, member(owner, id, user.getUUID(), 3));
        assertFalse(net(id).canPlayerAccess(user));
        // Type 4 hands ownership to admin and leaves the old owner as ADMIN.
        assertEquals(-1, member(owner, id, admin.getUUID(), 4));
        assertEquals(AccessLevel.OWNER, net(id).getPlayerAccess(admin));
        assertEquals(AccessLevel.ADMIN, net(id).getPlayerAccess(owner));
    }

    @Test
    void superAdmin() {
        ServerPlayer owner = join("owner"), op = join("op", 3, true), plain = join("plain");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        int id = create(owner, a, "priv", 2, "");
        // Only the op may enable super admin.
        assertEquals(1, act(plain, "super_admin", tag("enable", true)));
        assertEquals(-1, act(op, "super_admin", tag("enable", true)));
        assertTrue(got(op, FluxNet.PlayerState.class).getLast().superAdmin());
        use(op, a);
        assertEquals(FluxNet.OpenScreen.DEVICE, got(op, FluxNet.OpenScreen.class).getLast().kind());
        // As super admin, the op opens the device on the private network and gets SUPER_ADMIN
        // access.
        assertEquals(AccessLevel.SUPER_ADMIN, net(id).getPlayerAccess(op));
        FluxConfig.maximumPerPlayer = 0;
        // Even with maximumPerPlayer at 0, the super admin creates networks and deletes another
        // player's network.
        assertEquals(-1, act(op, "create_network", tag("name", "mine")));
        assertEquals(-1, act(op, "delete_network", tag("network", id)));
    }

    @Test
    void networksAndPlayersSurviveRestart() {
        ServerPlayer owner = join("owner", 3, true), other = join("other");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, a);
        int id = create(owner, a, "kept", 1, "secret");
        assertEquals(-1, member(owner, id, other.getUUID(), 1));
        assertEquals(-1, act(owner, "super_admin", tag("enable", true)));
        act(owner, "wireless", tag("mode", 1, "network", id));

        stop();
        // The players that join after the restart are new objects, so every check reads saved
        // data.
        start();
        ServerPlayer back = join("owner", 3, true), stranger = join("stranger");
        CompoundTag basic = update(back, 21);
        assertEquals("kept", basic.getStringOr("name", ""));
        assertEquals(1, basic.getByteOr("security", (byte) 0));
        FluxNet.PlayerState state = got(back, FluxNet.PlayerState.class).getLast();
        assertTrue(state.superAdmin());
        assertEquals(1, state.wirelessMode());
        assertEquals(id, state.wirelessNetwork());
        FluxNetwork n = net(id);
        assertEquals(AccessLevel.USER, n.getMemberByUUID(other.getUUID()).getAccessLevel());
        assertTrue(n.canPlayerAccess(stranger, "secret"));
        assertFalse(n.canPlayerAccess(stranger, "wrong"));
        // After the restart the device's chunk is not loaded, yet the network still lists the
        // device.
        assertFalse(n.getAllConnections().iterator().next().isChunkLoaded());
    }
}
