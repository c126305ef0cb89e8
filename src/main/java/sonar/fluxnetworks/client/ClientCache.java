/*
 * Keeps the client's copy of server state in static fields, filled only by the handlers for
 * server-to-client payloads, which FluxNetworksClient runs on the main thread. Networks live in an
 * insertion-ordered map keyed by id. A version counter rises on every change so screens can poll
 * it and rebuild. Lookups of unknown ids return FluxNetwork.INVALID instead of null, and send()
 * carries the other direction as a named action with a tag.
 */
package sonar.fluxnetworks.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.network.FluxNet;

/** What the client knows: the networks the server sent, the player's own state, and the S->C payload handlers. */
public final class ClientCache {

    /**
     * Player state from the last PlayerState payload; sWirelessNetwork starts at -1, the id used
     * for no network.
     */
    public static boolean sSuperAdmin;
    public static boolean sCanBeSuperAdmin;
    public static int sWirelessMode;
    public static int sWirelessNetwork = -1;

    /**
     * Insertion order keeps getAllNetworks in the order each network first arrived.
     */
    private static final Map<Integer, FluxNetwork> NETWORKS = new LinkedHashMap<>();
    private static int sVersion;

    private ClientCache() {
    }

    public static FluxNetwork getNetwork(int id) {
        return NETWORKS.getOrDefault(id, FluxNetwork.INVALID);
    }

    public static Collection<FluxNetwork> getAllNetworks() {
        // Returns the live map view, so it changes as payloads arrive; copy it to keep a fixed
        // list.
        return NETWORKS.values();
    }

    /** By name, then id. */
    public static List<FluxNetwork> sortedNetworks() {
        List<FluxNetwork> list = new ArrayList<>(NETWORKS.values());
        // Names compare case-insensitively, so "alpha" sorts before "Beta"; equal names fall back
        // to the lower id.
        list.sort(Comparator.comparing((FluxNetwork n) -> n.getNetworkName().toLowerCase())
                .thenComparingInt(FluxNetwork::getNetworkID));
        return list;
    }

    /** Bumped on every update, so open screens rebuild. */
    public static int version() {
        return sVersion;
    }

    public static void send(String action, CompoundTag data) {
        // Wraps the action name and its tag into one Action payload for the server.
        PacketDistributor.sendToServer(new FluxNet.Action(action, data));
    }

    public static void clickSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    // ----- S->C payloads -----

    /** Type 21 creates or updates networks; 22 to 24 fill networks already known. */
    public static void onUpdateNetwork(FluxNet.UpdateNetwork p) {
        // A network must first arrive as type 21. A members, connections or statistics tag for an
        // unknown id is dropped, and a basic tag for a known id updates it in place.
        for (FluxNet.UpdateNetwork.Entry e : p.entries()) {
            FluxNetwork network = NETWORKS.get(e.id());
            if (network != null) {
                network.readCustomTag(e.tag(), p.nbtType());
            } else if (p.nbtType() == FluxNetwork.NBT_BASIC) {
                NETWORKS.put(e.id(), FluxNetwork.fromTag(e.id(), e.tag()));
            }
        }
        // Bumped once per payload, even when every entry was ignored.
        sVersion++;
    }

    public static void onDeleteNetwork(FluxNet.DeleteNetwork p) {
        NETWORKS.remove(p.id());
        sVersion++;
    }

    public static void onPlayerState(FluxNet.PlayerState p) {
        sSuperAdmin = p.superAdmin();
        sCanBeSuperAdmin = p.canBeSuperAdmin();
        sWirelessMode = p.wirelessMode();
        sWirelessNetwork = p.wirelessNetwork();
        sVersion++;
    }

    /** Kind 0 opens the device at pos with its fresh update tag, 1 the held configurator, 2 the admin view. */
    public static void onOpenScreen(FluxNet.OpenScreen p) {
        Minecraft mc = Minecraft.getInstance();
        // The device tag is read before the screen is built, so the screen sees fresh values from
        // its first frame; without that block entity the screen still opens.
        if (p.kind() == FluxNet.OpenScreen.DEVICE && device(p.pos()) instanceof TileFluxDevice d) {
            d.readUpdateTag(p.data());
        }
        FluxScreen screen = new FluxScreen(p.kind(), p.pos());
        if (p.kind() == FluxNet.OpenScreen.ADMIN) {
            // A missing network key gives -1, no network.
            screen.setAdminNetwork(p.data().getIntOr("network", -1));
        }
        mc.setScreen(screen);
    }

    public static void onResponse(FluxNet.Response p) {
        // Responses are dropped when no flux screen is open.
        if (Minecraft.getInstance().screen instanceof FluxScreen screen) {
            screen.onResponse(p.action(), p.code());
        }
    }

    public static void onDeviceSync(FluxNet.DeviceSync p) {
        if (device(p.pos()) instanceof TileFluxDevice d) {
            d.setClientValues(p.change(), p.buffer());
        }
    }

    public static void onStorageEnergy(FluxNet.StorageEnergy p) {
        if (device(p.pos()) instanceof TileFluxDevice d) {
            // Only the energy value arrives, so the current transfer change is passed back
            // unchanged.
            d.setClientValues(d.getTransferChange(), p.energy());
        }
    }

    @Nullable
    private static BlockEntity device(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // Null while no world is loaded; callers then treat the position as having no device.
        return mc.level == null ? null : mc.level.getBlockEntity(pos);
    }
}
