// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

public final class PacketDistributor {
    /** Chunk radius within which a player tracks a chunk. */
    private static final int VIEW_DISTANCE = 10;

    private PacketDistributor() {
    }

    /** Goes through the player's connection; players without one (fake players) get nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null) {
            player.connection.send(payload);
        }
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos pos, CustomPacketPayload payload) {
        for (Player p : level.players()) {
            if (p instanceof ServerPlayer sp) {
                ChunkPos at = ChunkPos.containing(sp.blockPosition());
                // This is a fixed square radius around the player's current chunk, whereas
                // NeoForge asks the server's chunk tracking which players see the chunk.
                if (Math.abs(at.x - pos.x) <= VIEW_DISTANCE && Math.abs(at.z - pos.z) <= VIEW_DISTANCE) {
                    sendToPlayer(sp, payload);
                }
            }
        }
    }

    /** From the client stand-in's player (see PayloadChannels.setClientSender). */
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadChannels.sendFromClient(payload);
    }
}
