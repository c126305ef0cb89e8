/*
 * Server side of a network. It keeps the password and the loaded device block entities, and it
 * uses the inherited mEntries for devices that are listed but not loaded. TileFluxDevice moves a
 * device between the two maps through addDevice, onDeviceUnloaded and removeDevice. Membership
 * changes check the caller's access level and return a status code. Once per tick FluxNetworkData
 * calls onEndServerTick, which sums the plug and storage supply, serves points by priority,
 * charges storages, drains the sources and refreshes mStatistics. save and load carry the network
 * through the world save.
 */
package sonar.fluxnetworks.common.connection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.IFluxDevice;
import sonar.fluxnetworks.api.NetworkMember;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.common.util.FluxUtils;

/** A network on the server: its password, its live devices and the energy transfer between them. */
public class ServerFluxNetwork extends FluxNetwork {

    /**
     * Checked by canPlayerAccess and written under "password" by save.
     */
    private String mPassword;
    /** Devices whose block entity is loaded, by position. */
    private final Map<GlobalPos, TileFluxDevice> mDevices = new LinkedHashMap<>();

    public ServerFluxNetwork(int id, String name, int color, UUID owner, SecurityLevel security, String password) {
        super(id, name, color, owner, security);
        mPassword = password;
    }

    /** Lists the creator as the owner member. */
    void changeOwnerMember(Player owner) {
        // Replaces any entry already held for that UUID and takes the profile name as it is now.
        mMembers.put(owner.getUUID(), new NetworkMember(owner.getUUID(), owner.getGameProfile().name(),
                AccessLevel.OWNER, false));
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * A controller counts whether loaded or only listed as unloaded, so a second controller cannot
     * join while the first one's chunk is unloaded.
     */
    public boolean hasController() {
        return mDevices.values().stream().anyMatch(d -> d.getDeviceType().isController())
                || mEntries.values().stream().anyMatch(d -> d.getDeviceType().isController());
    }

    @Override
    public Collection<IFluxDevice> getAllConnections() {
        // Loaded devices first, then unloaded entries, in a new list on every call. addDevice and
        // onDeviceUnloaded move a position from one map to the other, so a position reaches the
        // list through only one of them.
        List<IFluxDevice> list = new ArrayList<>(mDevices.values());
        list.addAll(mEntries.values());
        return list;
    }

    @Override
    public IFluxDevice getConnectionByPos(GlobalPos pos) {
        // A loaded device takes precedence over an entry at the same position.
        TileFluxDevice device = mDevices.get(pos);
        return device != null ? device : mEntries.get(pos);
    }

    @Override
    public List<TileFluxDevice> getLogicalDevices(int kind) {
        List<TileFluxDevice> list = new ArrayList<>();
        for (TileFluxDevice d : mDevices.values()) {
            // kind is the device type's ordinal plus one, or ANY for every type. Only loaded
            // devices are returned, so unloaded entries never take part in the transfer.
            if (kind == ANY || kind == d.getDeviceType().ordinal() + 1) {
                list.add(d);
            }
        }
        return list;
    }

    /** Joins a loaded device, replacing its unloaded entry if it had one. */
    public void addDevice(TileFluxDevice device) {
        // The entry goes first, so the position is listed only as loaded.
        mEntries.remove(device.getGlobalPos());
        mDevices.put(device.getGlobalPos(), device);
    }

    /** The device leaves the network for good (disconnected or broken). */
    public void removeDevice(TileFluxDevice device) {
        // The two-argument remove only removes when this exact object is mapped, so a stale block
        // entity leaving does not remove a newer one at the same position.
        mDevices.remove(device.getGlobalPos(), device);
        mEntries.remove(device.getGlobalPos());
    }

    /** The device's chunk unloaded: it stays listed, as not loaded. */
    public void onDeviceUnloaded(TileFluxDevice device) {
        // Only a device that was loaded in this network becomes an entry; the entry is a snapshot
        // of its current state.
        if (mDevices.remove(device.getGlobalPos(), device)) {
            mEntries.put(device.getGlobalPos(), Entry.unloaded(device));
        }
    }

    /** Disconnects every device, loaded or not; called when the network is deleted. */
    void onDelete() {
        // Iterates a copy because disconnect calls back into removeDevice, which changes mDevices;
        // iterating the map itself would throw ConcurrentModificationException.
        for (TileFluxDevice d : new ArrayList<>(mDevices.values())) {
            d.disconnect();
        }
        mDevices.clear();
        mEntries.clear();
    }

    @Override
    public AccessLevel getPlayerAccess(Player player) {
        // Super admins are checked before any member lookup, so they get SUPER_ADMIN even when
        // they are also members.
        if (FluxPlayer.isPlayerSuperAdmin(player)) {
            return AccessLevel.SUPER_ADMIN;
        }
        return super.getPlayerAccess(player);
    }

    @Override
    public boolean canPlayerAccess(Player player, String password) {
        if (canPlayerAccess(player)) {
            return true;
        }
        // The password is only a fallback for ENCRYPTED networks. An empty stored password never
        // matches, so such a network admits only players who already have access.
        return mSecurity == SecurityLevel.ENCRYPTED && !mPassword.isEmpty() && mPassword.equals(password);
    }

    /**
     * Types: 1 add or make user, 2 make admin, 3 remove, 4 transfer ownership. Returns -1 when done,
     * 3 without edit rights (or aimed at the owner), 2 when only the owner may do it, 6 for an unknown
     * or offline player.
     */
    @Override
    public int changeMembership(Player player, UUID target, byte type) {
        // The checks run in order: edit rights, the owner as target, owner-only actions, then
        // removal, adding and the change itself. For example, an admin who can edit but not delete
        // gets 2 when promoting a user to admin, and anyone gets 3 for types 1 to 3 aimed at the
        // owner.
        AccessLevel access = getPlayerAccess(player);
        if (!access.canEdit()) {
            return 3;
        }
        NetworkMember member = mMembers.get(target);
        if (target.equals(mOwnerUUID) && type != 4) {
            return 3;
        }
        // && binds tighter than ||, so type 1 is owner-only only when it demotes an existing
        // admin.
        if ((type == 2 || type == 4 || type == 1 && member != null && member.getAccessLevel() == AccessLevel.ADMIN)
                && !access.canDelete()) {
            return 2;
        }
        // Removal returns before the adding step, so removing a non-member never adds it.
        if (type == 3) {
            if (member == null) {
                return 6;
            }
            // Admins may remove users and themselves, not other admins.
            if (!access.canDelete() && member.getAccessLevel() != AccessLevel.USER
                    && !target.equals(player.getUUID())) {
                return 2;
            }
            mMembers.remove(target);
            return -1;
        }
        // A non-member can join only while online, since its name comes from the online profile; a
        // type 4 transfer to a non-member adds it first.
        if (member == null) {
            ServerPlayer online = onlinePlayer(target);
            if (online == null) {
                return 6;
            }
            member = new NetworkMember(target, online.getGameProfile().name(), AccessLevel.USER, false);
            mMembers.put(target, member);
        }
        switch (type) {
            case 1 -> member.setAccessLevel(AccessLevel.USER);
            case 2 -> member.setAccessLevel(AccessLevel.ADMIN);
            case 4 -> {
                // A transfer to the current owner changes nothing and still returns -1. Otherwise
                // the old owner is kept as an ADMIN and the target becomes OWNER.
                if (!target.equals(mOwnerUUID)) {
                    NetworkMember old = mMembers.get(mOwnerUUID);
                    if (old != null) {
                        old.setAccessLevel(AccessLevel.ADMIN);
                    }
                    member.setAccessLevel(AccessLevel.OWNER);
                    mOwnerUUID = target;
                }
            }
            default -> {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Null when no server runs or the player is offline.
     */
    private static ServerPlayer onlinePlayer(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.getPlayerList().getPlayer(uuid);
    }

    @Override
    public void writeCustomTag(CompoundTag tag, byte type) {
        // Only the member list differs from the base class.
        if (type != NBT_MEMBERS) {
            super.writeCustomTag(tag, type);
            return;
        }
        // Members with their online state, then every other online player as BLOCKED for the players tab.
        ListTag list = new ListTag();
        for (NetworkMember m : mMembers.values()) {
            // The argument is the member's online state at the moment of writing.
            list.add(m.writeTag(onlinePlayer(m.getPlayerUUID()) != null));
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!mMembers.containsKey(p.getUUID())) {
                    // These BLOCKED members are only written; they are never added to mMembers.
                    list.add(new NetworkMember(p.getUUID(), p.getGameProfile().name(), AccessLevel.BLOCKED, true)
                            .writeTag(true));
                }
            }
        }
        tag.put("members", list);
    }

    /** Everything the world save keeps: basic values, password, members and devices of unloaded chunks. */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Calls the base writer directly, bypassing the override, so the save holds only real
        // members, without online flags or the blocked online players.
        super.writeCustomTag(tag, NBT_BASIC);
        tag.putString("password", mPassword);
        super.writeCustomTag(tag, NBT_MEMBERS);
        ListTag list = new ListTag();
        // Loaded devices are saved as unloaded entries too. After a load every device starts in
        // mEntries until its block entity loads and addDevice moves it into mDevices.
        for (IFluxDevice d : getAllConnections()) {
            list.add(Entry.unloaded(d).writeConnectionTag());
        }
        tag.put("connections", list);
        return tag;
    }

    static ServerFluxNetwork load(CompoundTag tag) {
        // Only the id and the password are read here; a missing id gives -1. The three
        // readCustomTag calls then read the basic, member and connection parts of the same tag
        // that save wrote.
        ServerFluxNetwork network = new ServerFluxNetwork(tag.getIntOr("networkID", -1), "", 0, FluxUtils.NIL_UUID,
                SecurityLevel.PUBLIC, tag.getStringOr("password", ""));
        network.readCustomTag(tag, NBT_BASIC);
        network.readCustomTag(tag, NBT_MEMBERS);
        network.readCustomTag(tag, NBT_CONNECTIONS);
        return network;
    }

    // ----- transfer -----

    /**
     * One server tick. Points are served by priority (surge mode first) from the plugs' buffers and,
     * when those fall short, from the storages; what the plugs have left fills the storages.
     */
    public void onEndServerTick() {
        // Example: plug buffer 500, storage buffer 2000 with limit 800, so 1300 is available.
        // Points with limit 1000 take 1000 and then 300. Plugs count first with 500, storages give
        // 800, and nothing is left for charging. If the points took only 200 instead, the storages
        // give nothing and up to 300 charges them.
        long start = System.nanoTime();
        List<TileFluxDevice> plugs = sorted(PLUG), points = sorted(POINT), storages = sorted(STORAGE);
        for (TileFluxDevice d : mDevices.values()) {
            // Must run before any removal or send, since it resets each device's mChange to what
            // it received; later steps then subtract from it.
            d.onCycleStart();
        }
        long plugSupply = 0, storageSupply = 0;
        for (TileFluxDevice p : plugs) {
            // Each source offers its buffer capped by its limit; with disableLimit the cap is
            // Long.MAX_VALUE, so the whole buffer counts.
            plugSupply += Math.min(p.getTransferBuffer(), p.getLogicLimit());
        }
        for (TileFluxDevice s : storages) {
            storageSupply += Math.min(s.getTransferBuffer(), s.getLogicLimit());
        }
        long available = plugSupply + storageSupply, delivered = 0;
        for (TileFluxDevice p : points) {
            // Stops as soon as the supply is used up; points further down the priority order get
            // nothing this tick.
            if (available - delivered <= 0) {
                break;
            }
            delivered += p.sendToNeighbours(Math.min(available - delivered, p.getLogicLimit()));
        }
        // Point demand is charged to the plugs first; the storages cover only what exceeds the
        // plug supply.
        long fromPlugs = Math.min(delivered, plugSupply);
        drain(storages, delivered - fromPlugs);
        // Leftover plug energy charges the storages that gave nothing this tick.
        long charged = 0;
        for (TileFluxDevice s : storages) {
            // A zero change marks a storage that neither gave nor received this tick; drained
            // storages have a negative change and are skipped. The cast relies on STORAGE devices
            // being TileFluxStorage.
            if (s.getTransferChange() == 0 && plugSupply - fromPlugs - charged > 0) {
                charged += ((TileFluxStorage) s).charge(plugSupply - fromPlugs - charged);
            }
        }
        // Plugs are drained once for both the point deliveries and the storage charging, in
        // priority order.
        drain(plugs, fromPlugs + charged);
        updateStatistics(System.nanoTime() - start);
    }

    private List<TileFluxDevice> sorted(int kind) {
        List<TileFluxDevice> list = getLogicalDevices(kind);
        if (kind == POINT) { // the controller gives energy like a point: to players' items
            list.addAll(getLogicalDevices(CONTROLLER));
        }
        // Highest priority first, with surge devices at Integer.MAX_VALUE on top. The sort is
        // stable, so equal priorities keep map order.
        list.sort(Comparator.comparingInt(TileFluxDevice::getLogicPriority).reversed());
        return list;
    }

    /**
     * Each device gives at most its limit, and removeEnergy caps that by its buffer. The loop
     * stops once the amount is met; any amount the devices cannot cover is not taken.
     */
    private static void drain(List<TileFluxDevice> devices, long amount) {
        for (TileFluxDevice d : devices) {
            if (amount <= 0) {
                return;
            }
            amount -= d.removeEnergy(Math.min(amount, d.getLogicLimit()));
        }
    }

    private void updateStatistics(long tickNanos) {
        NetworkStatistics s = mStatistics;
        // Cleared every tick, since the totals below are sums over the devices.
        s.fluxPlugCount = s.fluxPointCount = s.fluxStorageCount = s.fluxControllerCount = 0;
        s.energyInput = s.energyOutput = s.totalBuffer = s.totalEnergy = s.totalCapacity = 0;
        // Counts include unloaded entries; the energy totals below use only loaded devices.
        for (IFluxDevice d : getAllConnections()) {
            switch (d.getDeviceType()) {
                case PLUG -> s.fluxPlugCount++;
                case POINT -> s.fluxPointCount++;
                case STORAGE -> s.fluxStorageCount++;
                case CONTROLLER -> s.fluxControllerCount++;
            }
        }
        for (TileFluxDevice d : mDevices.values()) {
            if (d instanceof TileFluxStorage storage) {
                s.totalEnergy += storage.getTransferBuffer();
                s.totalCapacity += storage.getMaxTransferLimit();
            } else {
                s.totalBuffer += d.getTransferBuffer();
                if (d.getDeviceType().isPlug()) {
                    // A plug's change is its input. Points and the controller have a negative
                    // change, so negating it gives a positive output.
                    s.energyInput += d.getTransferChange();
                } else {
                    s.energyOutput -= d.getTransferChange();
                }
            }
        }
        // Runs after the totals, so a sample taken now holds this tick's input.
        s.onEndTick(tickNanos);
    }
}
