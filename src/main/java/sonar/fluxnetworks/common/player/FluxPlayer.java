/*
 * Keeps per-player mod settings in a map keyed by UUID, inside one saved-data object attached to
 * the overworld. get loads or creates that object and adds a fresh entry for a player it has not
 * seen. Every setter marks the whole object dirty, so the world save writes all entries again.
 * Without a running server, get hands out a detached object whose changes reach no storage.
 */
package sonar.fluxnetworks.common.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import sonar.fluxnetworks.FluxConfig;

/** What the mod keeps of a player: super admin state and wireless charging choice. Saved with the world. */
public class FluxPlayer {

    private boolean mSuperAdmin;
    private int mWirelessMode;
    /**
     * The same -1 is used as the default when a saved entry lacks this field.
     */
    private int mWirelessNetwork = -1;

    /** The player's data; a detached instance when no server runs. */
    public static FluxPlayer get(Player player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return new FluxPlayer();
        }
        Data data = server.overworld().getDataStorage().computeIfAbsent(Data.TYPE);
        // Only adding a new player marks the data dirty; looking up a known player leaves it
        // clean.
        return data.mPlayers.computeIfAbsent(player.getUUID(), k -> {
            data.setDirty();
            return new FluxPlayer();
        });
    }

    public static boolean isPlayerSuperAdmin(Player player) {
        // Needs both the stored flag and the permission level at this moment. A player who loses
        // the permission stops acting as super admin, while the flag stays saved.
        return get(player).isSuperAdmin() && canActivateSuperAdmin(player);
    }

    public static boolean canActivateSuperAdmin(Player player) {
        return player.hasPermissions(FluxConfig.superAdminRequiredPermission);
    }

    public boolean isSuperAdmin() {
        return mSuperAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        mSuperAdmin = superAdmin;
        markDirty();
    }

    public int getWirelessMode() {
        return mWirelessMode;
    }

    public void setWirelessMode(int wirelessMode) {
        mWirelessMode = wirelessMode;
        markDirty();
    }

    public int getWirelessNetwork() {
        return mWirelessNetwork;
    }

    public void setWirelessNetwork(int wirelessNetwork) {
        mWirelessNetwork = wirelessNetwork;
        markDirty();
    }

    /**
     * Static because the dirty flag belongs to the shared data, not to one player; it looks the
     * data up by type instead of holding a reference to it.
     */
    private static void markDirty() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.overworld().getDataStorage().computeIfAbsent(Data.TYPE).setDirty();
        }
    }

    /** Every player's data, saved with the overworld. */
    public static final class Data extends SavedData {

        /**
         * The codec maps a compound tag to the data through the loading constructor and back
         * through save; the no-argument Data::new makes an empty set when nothing is stored.
         */
        static final SavedDataType<Data> TYPE = new SavedDataType<>("fluxnetworks_players", Data::new,
                CompoundTag.CODEC.xmap(Data::new, Data::save));

        private final Map<UUID, FluxPlayer> mPlayers = new HashMap<>();

        private Data() {
        }

        private Data(CompoundTag tag) {
            for (Tag t : tag.getListOrEmpty("players")) {
                if (t instanceof CompoundTag c) {
                    // Entries without a readable UUID are dropped; missing fields fall back to the
                    // same defaults a new player gets.
                    c.read("uuid", UUIDUtil.CODEC).ifPresent(uuid -> {
                        FluxPlayer p = new FluxPlayer();
                        p.mSuperAdmin = c.getBooleanOr("superAdmin", false);
                        p.mWirelessMode = c.getIntOr("wirelessMode", 0);
                        p.mWirelessNetwork = c.getIntOr("wirelessNetwork", -1);
                        mPlayers.put(uuid, p);
                    });
                }
            }
        }

        private CompoundTag save() {
            ListTag list = new ListTag();
            mPlayers.forEach((uuid, p) -> {
                CompoundTag c = new CompoundTag();
                c.store("uuid", UUIDUtil.CODEC, uuid);
                c.putBoolean("superAdmin", p.mSuperAdmin);
                c.putInt("wirelessMode", p.mWirelessMode);
                c.putInt("wirelessNetwork", p.mWirelessNetwork);
                list.add(c);
            });
            CompoundTag tag = new CompoundTag();
            tag.put("players", list);
            return tag;
        }
    }
}
