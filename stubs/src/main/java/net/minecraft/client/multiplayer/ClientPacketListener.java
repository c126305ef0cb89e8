// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

/** The client's connection to a server: here only its player list. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new ConcurrentHashMap<>();

    public void addPlayer(GameProfile profile) {
        players.put(profile.id(), new PlayerInfo(profile));
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }
}
