/*
 * Keeps every server network in one saved-data object stored with the overworld, keyed by network
 * id. The codec builds the object from the saved compound through the tag constructor and writes
 * it back through save, and getInstance fetches or creates it from the running server.
 * createNetwork and deleteNetwork change the map, mark the data dirty and broadcast the change to
 * every client. tick drives each network's transfer. The id counter is saved beside the map, so
 * ids stay unique across reloads.
 */
package sonar.fluxnetworks.common.connection;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import sonar.fluxnetworks.FluxConfig;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.network.FluxNet;

/** Every network of the world, saved with the overworld. */
public class FluxNetworkData extends SavedData {

    /**
     * The name is the saved-data key. The no-argument constructor gives empty data for a world
     * without a save, and the codec maps the stored CompoundTag through the tag constructor on
     * load and through save on write.
     */
    public static final SavedDataType<FluxNetworkData> TYPE = new SavedDataType<>("fluxnetworks_networks",
            FluxNetworkData::new, CompoundTag.CODEC.xmap(FluxNetworkData::new, FluxNetworkData::save));

    /**
     * Insertion order is kept, so save writes the networks, and tick runs them, in creation or
     * load order.
     */
    private final Map<Integer, ServerFluxNetwork> mNetworks = new LinkedHashMap<>();
    /**
     * Highest id handed out so far. createNetwork pre-increments it, so fresh data starting at 0
     * gives its first network id 1.
     */
    private int mUniqueID;

    private FluxNetworkData() {
    }

    private FluxNetworkData(CompoundTag tag) {
        // A save without the key starts the counter at 0.
        mUniqueID = tag.getIntOr("uniqueID", 0);
        // Non-compound entries are skipped. A network whose id repeats replaces the earlier one in
        // the map.
        for (Tag t : tag.getListOrEmpty("networks")) {
            if (t instanceof CompoundTag c) {
                ServerFluxNetwork network = ServerFluxNetwork.load(c);
                mNetworks.put(network.getNetworkID(), network);
            }
        }
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("uniqueID", mUniqueID);
        ListTag list = new ListTag();
        for (ServerFluxNetwork network : mNetworks.values()) {
            list.add(network.save());
        }
        tag.put("networks", list);
        return tag;
    }

    /** The running server's data; null when no server runs. */
    @Nullable
    public static FluxNetworkData getInstance() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // computeIfAbsent creates and registers empty data the first time it is asked for.
        return server == null ? null : server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** The network with this id, or {@link FluxNetwork#INVALID}. */
    public static FluxNetwork getNetwork(int id) {
        FluxNetworkData data = getInstance();
        // With no server or an unknown id the INVALID network is returned, so callers never get
        // null.
        FluxNetwork network = data == null ? null : data.mNetworks.get(id);
        return network == null ? FluxNetwork.INVALID : network;
    }

    public Collection<ServerFluxNetwork> getAllNetworks() {
        return mNetworks.values();
    }

    /** Null when the player already owns as many networks as the config allows. */
    @Nullable
    public FluxNetwork createNetwork(Player creator, String name, int color, SecurityLevel security,
            String password) {
        // Counts the creator's networks with a pass over all networks.
        long owned = mNetworks.values().stream().filter(n -> n.getOwnerUUID().equals(creator.getUUID())).count();
        // A negative maximum means no cap, and super admins are never capped. For example, with a
        // maximum of 3 a player who already owns 3 gets null.
        if (FluxConfig.maximumPerPlayer >= 0 && owned >= FluxConfig.maximumPerPlayer
                && !FluxPlayer.isPlayerSuperAdmin(creator)) {
            return null;
        }
        // The mask keeps only the low 24 colour bits, so 0xFF123456 becomes 0x123456.
        ServerFluxNetwork network = new ServerFluxNetwork(++mUniqueID, name, color & 0xFFFFFF,
                creator.getUUID(), security, password);
        // The creator is listed as the owning member before the network is stored and broadcast.
        network.changeOwnerMember(creator);
        mNetworks.put(network.getNetworkID(), network);
        setDirty();
        // Every client receives only the basic values of the new network.
        FluxNet.sendToAll(FluxNet.updateNetwork(network, FluxNetwork.NBT_BASIC));
        return network;
    }

    public void deleteNetwork(FluxNetwork network) {
        // remove returns the old value, and the pattern fails on null, so an id that is not in the
        // map does nothing and sends nothing.
        if (mNetworks.remove(network.getNetworkID()) instanceof ServerFluxNetwork removed) {
            removed.onDelete();
            setDirty();
            FluxNet.sendToAll(new FluxNet.DeleteNetwork(removed.getNetworkID()));
        }
    }

    /** Runs the transfer of every network; once per server tick. */
    public void tick() {
        for (ServerFluxNetwork network : mNetworks.values()) {
            network.onEndServerTick();
        }
        // Members, names and devices change all the time; saving is cheap.
        setDirty();
    }
}
