/*
 * Models one network's shared state: id, name, colour, owner, security, members, listed devices
 * and statistics. The data moves between sides as tag sections chosen by a type byte.
 * writeCustomTag and readCustomTag must use the same keys for each type, and reading replaces the
 * members and connections maps wholesale. A player's rank comes from the members map first, then
 * the owner UUID, then the security level. Server-only actions return empty or fixed results here,
 * and Entry is the immutable record form of a device known only by its listed values.
 */
package sonar.fluxnetworks.common.connection;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.api.IFluxDevice;
import sonar.fluxnetworks.api.NetworkMember;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.util.FluxUtils;

/**
 * A network as both sides know it. The client fills it from the update tags (types 21 to 24);
 * {@link ServerFluxNetwork} adds the live devices and the transfer.
 */
public class FluxNetwork {

    /**
     * Section ids for writeCustomTag and readCustomTag, sent as the nbtType of update payloads;
     * ClientCache creates networks only from NBT_BASIC.
     */
    public static final byte NBT_BASIC = 21;
    public static final byte NBT_MEMBERS = 22;
    public static final byte NBT_CONNECTIONS = 23;
    public static final byte NBT_STATISTICS = 24;

    /** Device selectors of {@link #getLogicalDevices(int)}. */
    public static final int ANY = 0, PLUG = 1, POINT = 2, STORAGE = 3, CONTROLLER = 4;

    /** Stands for "no network"; never null. */
    public static final FluxNetwork INVALID = new FluxNetwork(-1, "", 0xB2B2B2, FluxUtils.NIL_UUID, SecurityLevel.PUBLIC);

    /**
     * Fixed for the network's life; -1 marks INVALID, and isValid tests only that.
     */
    protected final int mID;
    protected String mName;
    protected int mColor;
    protected UUID mOwnerUUID;
    protected SecurityLevel mSecurity;

    /**
     * Keyed by player UUID in insertion order, so the members section lists players in the order
     * they were added.
     */
    protected final Map<UUID, NetworkMember> mMembers = new LinkedHashMap<>();
    /** Client: the entries of the last connections update. Server: devices in unloaded chunks. */
    protected final Map<GlobalPos, IFluxDevice> mEntries = new LinkedHashMap<>();
    /**
     * Owned by this network and filled or written by the statistics section.
     */
    protected final NetworkStatistics mStatistics = new NetworkStatistics();

    public FluxNetwork(int id, String name, int color, UUID owner, SecurityLevel security) {
        mID = id;
        mName = name;
        mColor = color;
        mOwnerUUID = owner;
        mSecurity = security;
    }

    /** Client side: a network from its basic tag. */
    public static FluxNetwork fromTag(int id, CompoundTag tag) {
        // Starts from placeholder values, which the basic tag then overwrites key by key; the id
        // comes from the caller, never from the tag's networkID key.
        FluxNetwork network = new FluxNetwork(id, "", 0, FluxUtils.NIL_UUID, SecurityLevel.PUBLIC);
        network.readCustomTag(tag, NBT_BASIC);
        return network;
    }

    public int getNetworkID() {
        return mID;
    }

    public String getNetworkName() {
        return mName;
    }

    public int getNetworkColor() {
        return mColor;
    }

    public UUID getOwnerUUID() {
        return mOwnerUUID;
    }

    public SecurityLevel getSecurityLevel() {
        return mSecurity;
    }

    public boolean isValid() {
        return mID != -1;
    }

    public boolean setNetworkName(String name) {
        // Each setter returns false when the value is already equal, and true after changing it.
        if (name.equals(mName)) {
            return false;
        }
        mName = name;
        return true;
    }

    public boolean setNetworkColor(int color) {
        // Keeps only the low 24 bits before comparing, e.g. 0xFF295E8A is stored as 0x295E8A and
        // counts as unchanged if that is already the colour.
        color &= 0xFFFFFF;
        if (color == mColor) {
            return false;
        }
        mColor = color;
        return true;
    }

    public boolean setSecurityLevel(SecurityLevel security) {
        if (security == mSecurity) {
            return false;
        }
        mSecurity = security;
        return true;
    }

    public NetworkStatistics getStatistics() {
        return mStatistics;
    }

    @Nullable
    public NetworkMember getMemberByUUID(UUID uuid) {
        return mMembers.get(uuid);
    }

    public Collection<NetworkMember> getAllMembers() {
        return mMembers.values();
    }

    public Collection<IFluxDevice> getAllConnections() {
        return mEntries.values();
    }

    @Nullable
    public IFluxDevice getConnectionByPos(GlobalPos pos) {
        return mEntries.get(pos);
    }

    /** The loaded devices of the given kind ({@link #ANY}, {@link #PLUG}...); none on the client. */
    public List<TileFluxDevice> getLogicalDevices(int kind) {
        // This class always returns the immutable empty list.
        return Collections.emptyList();
    }

    /** Rank of a player: a member's own, else the owner, else USER on a public network, else BLOCKED. */
    public AccessLevel getPlayerAccess(Player player) {
        NetworkMember member = mMembers.get(player.getUUID());
        // A member entry wins over the owner check, so an owner listed as USER is ranked USER.
        if (member != null) {
            return member.getAccessLevel();
        }
        if (player.getUUID().equals(mOwnerUUID)) {
            return AccessLevel.OWNER;
        }
        // Non-members of ENCRYPTED or PRIVATE networks are BLOCKED here.
        return mSecurity == SecurityLevel.PUBLIC ? AccessLevel.USER : AccessLevel.BLOCKED;
    }

    public boolean canPlayerAccess(Player player) {
        // INVALID is never accessible, whatever rank the player would have.
        return isValid() && getPlayerAccess(player) != AccessLevel.BLOCKED;
    }

    /** The password only helps on an encrypted network, and only the server knows it. */
    public boolean canPlayerAccess(Player player, String password) {
        return canPlayerAccess(player);
    }

    /** Server only; the client never edits members. */
    public int changeMembership(Player player, UUID target, byte type) {
        return 3;
    }

    public void writeCustomTag(CompoundTag tag, byte type) {
        // Writes only the section named by type; unknown types write nothing. The basic, members
        // and connections sections use distinct keys, so one tag can carry several of them.
        switch (type) {
            case NBT_BASIC -> {
                tag.putInt("networkID", mID);
                tag.putString("name", mName);
                tag.putInt("color", mColor);
                tag.store("owner", UUIDUtil.CODEC, mOwnerUUID);
                tag.putByte("security", mSecurity.getId());
            }
            case NBT_MEMBERS -> {
                ListTag list = new ListTag();
                for (NetworkMember m : mMembers.values()) {
                    // Each member's stored online flag is written back as it is.
                    list.add(m.writeTag(m.isOnline()));
                }
                tag.put("members", list);
            }
            case NBT_CONNECTIONS -> {
                ListTag list = new ListTag();
                // On the client these are the entries from the last connections update.
                for (IFluxDevice d : getAllConnections()) {
                    list.add(d.writeConnectionTag());
                }
                tag.put("connections", list);
            }
            case NBT_STATISTICS -> mStatistics.writeTag(tag);
            default -> {
            }
        }
    }

    public void readCustomTag(CompoundTag tag, byte type) {
        // Reverses writeCustomTag for each type. Basic fields keep their current value when a key
        // is missing, so a partial tag updates only what it holds. networkID is never read, so the
        // id cannot change.
        switch (type) {
            case NBT_BASIC -> {
                mName = tag.getStringOr("name", mName);
                mColor = tag.getIntOr("color", mColor);
                mOwnerUUID = tag.read("owner", UUIDUtil.CODEC).orElse(mOwnerUUID);
                // An unknown security byte becomes PRIVATE through SecurityLevel.fromId.
                mSecurity = SecurityLevel.fromId(tag.getByteOr("security", mSecurity.getId()));
            }
            case NBT_MEMBERS -> {
                // Cleared first, so members missing from the new list are removed; non-compound
                // elements are skipped, and a repeated UUID keeps the later entry.
                mMembers.clear();
                for (Tag t : tag.getListOrEmpty("members")) {
                    if (t instanceof CompoundTag c) {
                        NetworkMember m = NetworkMember.fromTag(c);
                        mMembers.put(m.getPlayerUUID(), m);
                    }
                }
            }
            case NBT_CONNECTIONS -> {
                // Replaces all entries; elements without a readable position are dropped, and two
                // entries at one position leave the later one.
                mEntries.clear();
                for (Tag t : tag.getListOrEmpty("connections")) {
                    if (t instanceof CompoundTag c) {
                        Entry e = Entry.fromTag(c);
                        if (e != null) {
                            mEntries.put(e.getGlobalPos(), e);
                        }
                    }
                }
            }
            case NBT_STATISTICS -> mStatistics.readTag(tag);
            default -> {
            }
        }
    }

    /** A device known only by its listed values: on the client, or on the server while its chunk is unloaded. */
    public record Entry(GlobalPos getGlobalPos, FluxDeviceType getDeviceType, int getNetworkID, String getCustomName,
                        int getRawPriority, long getRawLimit, boolean getSurgeMode, boolean getDisableLimit,
                        boolean isForcedLoading, boolean isChunkLoaded, long getTransferChange, ItemStack getDisplayStack)
            implements IFluxDevice {

        /**
         * The record components are named like the IFluxDevice getters, so the generated accessors
         * implement the interface with no extra methods.
         */
        @Nullable
        public static Entry fromTag(CompoundTag c) {
            // The position is the only required part. Every other key falls back, e.g. deviceType
            // 0 gives PLUG, networkID gives -1, and an unparsable item id gives an empty display
            // stack.
            GlobalPos pos = FluxUtils.readGlobalPos(c);
            if (pos == null) {
                return null;
            }
            Identifier item = Identifier.tryParse(c.getStringOr("displayItem", ""));
            var value = item == null ? null : BuiltInRegistries.ITEM.getValue(item);
            return new Entry(pos, FluxDeviceType.fromId(c.getByteOr("deviceType", (byte) 0)),
                    c.getIntOr("networkID", -1), c.getStringOr("customName", ""), c.getIntOr("priority", 0),
                    c.getLongOr("limit", 0), c.getBooleanOr("surgeMode", false), c.getBooleanOr("disableLimit", false),
                    c.getBooleanOr("forcedLoading", false), c.getBooleanOr("chunkLoaded", false),
                    c.getLongOr("change", 0), value == null ? ItemStack.EMPTY : new ItemStack(value));
        }

        /** The same device as listed while its chunk is unloaded. */
        public static Entry unloaded(IFluxDevice d) {
            // Copies the listed settings but forces chunkLoaded to false and the transfer change
            // to 0, matching a device whose chunk is not loaded.
            return new Entry(d.getGlobalPos(), d.getDeviceType(), d.getNetworkID(), d.getCustomName(),
                    d.getRawPriority(), d.getRawLimit(), d.getSurgeMode(), d.getDisableLimit(), d.isForcedLoading(),
                    false, 0, d.getDisplayStack());
        }
    }
}
