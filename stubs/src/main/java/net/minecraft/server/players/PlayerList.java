// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Online players and operator levels. */
public class PlayerList {
    public static final int OP_LEVEL = 4;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Joins the player (giving it a connection if it has none) and posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.connection == null) {
            player.connection = new ServerGamePacketListenerImpl(player);
        }
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Posts no PlayerLoggedOutEvent and saves nothing; the real list does both.
     */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    /**
     * Always grants level 4; the real list uses the server's configured operator level.
     */
    public void op(GameProfile profile) {
        ops.put(profile.id(), OP_LEVEL);
    }

    public int getOpLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }
}
