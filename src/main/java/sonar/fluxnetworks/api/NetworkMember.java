/*
 * Pairs a player UUID and last known name with a changeable rank and an online flag, and converts
 * to and from a compound tag. Only the rank can change after construction.
 */
package sonar.fluxnetworks.api;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;

import sonar.fluxnetworks.common.util.FluxUtils;

/** One player's rank on a network. {@code online} is only filled for the client. */
public class NetworkMember {

    private final UUID mPlayerUUID;
    private final String mCachedName;
    private AccessLevel mAccessLevel;
    private boolean mOnline;

    public NetworkMember(UUID playerUUID, String cachedName, AccessLevel accessLevel, boolean online) {
        mPlayerUUID = playerUUID;
        mCachedName = cachedName;
        mAccessLevel = accessLevel;
        mOnline = online;
    }

    public static NetworkMember fromTag(CompoundTag tag) {
        // Missing keys give defaults: the nil UUID, an empty name, offline, and key 3, which
        // AccessLevel.fromKey maps to BLOCKED.
        return new NetworkMember(tag.read("playerUUID", UUIDUtil.CODEC).orElse(FluxUtils.NIL_UUID),
                tag.getStringOr("cachedName", ""), AccessLevel.fromKey(tag.getByteOr("accessLevel", (byte) 3)),
                tag.getBooleanOr("online", false));
    }

    /**
     * The online value written comes from the argument, not from this member's field;
     * FluxNetwork's members section passes isOnline().
     */
    public CompoundTag writeTag(boolean online) {
        CompoundTag tag = new CompoundTag();
        tag.store("playerUUID", UUIDUtil.CODEC, mPlayerUUID);
        tag.putString("cachedName", mCachedName);
        tag.putByte("accessLevel", mAccessLevel.getKey());
        tag.putBoolean("online", online);
        return tag;
    }

    public UUID getPlayerUUID() {
        return mPlayerUUID;
    }

    public String getCachedName() {
        return mCachedName;
    }

    public AccessLevel getAccessLevel() {
        return mAccessLevel;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        mAccessLevel = accessLevel;
    }

    public boolean isOnline() {
        return mOnline;
    }
}
