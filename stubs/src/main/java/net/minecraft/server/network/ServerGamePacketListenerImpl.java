// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PayloadChannels;

/** A player's connection; payloads go to the loader's channels. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Ignores this player; NeoForge checks the channels this connection negotiated.
     */
    public boolean hasChannel(CustomPacketPayload payload) {
        return PayloadChannels.isRegistered(payload.type());
    }

    public void send(CustomPacketPayload payload) {
        PayloadChannels.deliverToClient(player, payload);
    }
}
