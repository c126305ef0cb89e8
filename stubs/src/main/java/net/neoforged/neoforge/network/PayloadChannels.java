// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in wire: every payload is encoded with its registered StreamCodec into a byte buffer and
 * decoded again before it reaches the other side's handler.
 */
public final class PayloadChannels {
    private static final class Channel {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec;
        IPayloadHandler<?> serverHandler;
        IPayloadHandler<?> clientHandler;
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private static final Map<CustomPacketPayload.Type<?>, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static final Map<ServerPlayer, List<CustomPacketPayload>> RECEIVED = new WeakHashMap<>();
    private static volatile Supplier<ServerPlayer> clientSender;

    private PayloadChannels() {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        // Registering a type again overwrites its codec and handler here, whereas NeoForge rejects
        // a duplicate payload id; a type registered in both directions shares one codec, the last
        // one given.
        Channel c = CHANNELS.computeIfAbsent(type, t -> new Channel());
        c.codec = codec;
        if (toServer) {
            c.serverHandler = handler;
        } else if (handler != null) {
            c.clientHandler = handler;
        }
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return CHANNELS.containsKey(type);
    }

    /** Used by the client stand-in: the server-side player that PacketDistributor.sendToServer sends as. */
    public static void setClientSender(Supplier<ServerPlayer> sender) {
        clientSender = sender;
    }

    /**
     * Server to client: the client handler gets the decoded copy when the player is this client's
     * (see setClientSender); for other players it is kept in received(player).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliverToClient(ServerPlayer player, CustomPacketPayload payload) {
        Channel c = channel(payload.type());
        CustomPacketPayload copy = roundTrip(c, payload);
        Supplier<ServerPlayer> sender = clientSender;
        // Only the player supplied by setClientSender reaches a client handler. Payloads for any
        // other player, or of a type with no client handler, are only queued in received, where
        // NeoForge would send them over that player's connection.
        if (c.clientHandler != null && sender != null && sender.get() == player) {
            ((IPayloadHandler) c.clientHandler).handle(copy, new Context(player));
        } else {
            received(player).add(copy);
        }
    }

    /** Payloads delivered to a player while no client handler was set. */
    public static List<CustomPacketPayload> received(ServerPlayer player) {
        synchronized (RECEIVED) {
            return RECEIVED.computeIfAbsent(player, p -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    /** Client to server: the playToServer handler gets the decoded copy, with the sender as player(). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        Channel c = channel(payload.type());
        if (c.serverHandler == null) {
            throw new IllegalArgumentException("No server handler for payload " + payload.type().id());
        }
        ((IPayloadHandler) c.serverHandler).handle(roundTrip(c, payload), new Context(sender));
    }

    static void sendFromClient(CustomPacketPayload payload) {
        Supplier<ServerPlayer> sender = clientSender;
        // a client without a server (title screen, GUI preview) drops what it sends
        if (sender != null) {
            sendToServer(sender.get(), payload);
        }
    }

    private static Channel channel(CustomPacketPayload.Type<?> type) {
        Channel c = CHANNELS.get(type);
        if (c == null) {
            throw new IllegalArgumentException("Unregistered payload " + type.id());
        }
        return c;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload roundTrip(Channel c, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec) c.codec).encode(buf, payload);
        CustomPacketPayload copy = (CustomPacketPayload) ((StreamCodec) c.codec).decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
        }
        return copy;
    }
}
