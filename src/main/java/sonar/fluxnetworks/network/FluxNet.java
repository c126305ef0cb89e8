/*
 * Defines the wire format of the mod's custom payloads and the server-side helpers that build and
 * send them. register binds each payload type to its codec on a registrar keyed by
 * NETWORK_VERSION; the one client-to-server payload is routed to ServerHandler.onAction, while the
 * server-to-client ones are registered here without a handler. Every record pairs a TYPE made by
 * id with a CODEC whose decoder reads fields in exactly the order its encoder writes them. Builder
 * methods turn FluxNetwork and player data into payloads, and the send helpers choose recipients:
 * one player, every online player, or the players tracking a block entity's chunk.
 */
package sonar.fluxnetworks.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.player.FluxPlayer;

/**
 * Central definition of every payload exchanged between server and client,
 * plus helpers to send them.
 */
public final class FluxNet {

    /** Protocol version passed to the payload registrar. */
    public static final String NETWORK_VERSION = "1";

    /** Max number of entries accepted by {@link UpdateNetwork}. */
    private static final int MAX_ENTRIES = 4096;

    /**
     * Holds only static members and nested records, so it is never instantiated.
     */
    private FluxNet() {
    }

    /**
     * Each record calls this once with its own path, for example "action", resolved through
     * FluxNetworks.location into the identifier that names the payload type.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> id(String path) {
        return new CustomPacketPayload.Type<>(FluxNetworks.location(path));
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        // All registrations below share this one version string.
        final PayloadRegistrar r = event.registrar(NETWORK_VERSION);
        // C -> S
        r.playToServer(Action.TYPE, Action.CODEC, ServerHandler::onAction);
        // S -> C
        r.playToClient(OpenScreen.TYPE, OpenScreen.CODEC);
        r.playToClient(DeviceSync.TYPE, DeviceSync.CODEC);
        r.playToClient(StorageEnergy.TYPE, StorageEnergy.CODEC);
        r.playToClient(UpdateNetwork.TYPE, UpdateNetwork.CODEC);
        r.playToClient(DeleteNetwork.TYPE, DeleteNetwork.CODEC);
        r.playToClient(PlayerState.TYPE, PlayerState.CODEC);
        r.playToClient(Response.TYPE, Response.CODEC);
    }

    // =====  Client -> Server  =====

    /**
     * A generic UI action. {@code action} selects the server handler and {@code data} carries the
     * handler-specific arguments.
     */
    public record Action(String action, CompoundTag data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Action> TYPE = id("action");
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (b, p) -> {
                    // The 32 limit caps the action name on both sides: writing a longer name
                    // throws on the sender, and readUtf(32) rejects one on the receiver.
                    b.writeUtf(p.action, 32);
                    ByteBufCodecs.COMPOUND_TAG.encode(b, p.data);
                },
                b -> new Action(b.readUtf(32), ByteBufCodecs.COMPOUND_TAG.decode(b)));

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }

    // =====  Server -> Client  =====

    /**
     * Opens a (client-side) screen of the given {@code kind} at {@code pos}, passing {@code data} along.
     */
    public record OpenScreen(int kind, BlockPos pos, CompoundTag data) implements CustomPacketPayload {
        /**
         * Values for kind, sent as a varint so each of these fits in one byte.
         */
        public static final int DEVICE = 0;
        public static final int CONFIGURATOR = 1;
        public static final int ADMIN = 2;

        public static final CustomPacketPayload.Type<OpenScreen> TYPE = id("open_screen");
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreen> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeVarInt(p.kind);
                    // The decoder reads kind, pos and data in this same order; reordering the
                    // writes without the reads would misparse every field after the change.
                    b.writeBlockPos(p.pos);
                    ByteBufCodecs.COMPOUND_TAG.encode(b, p.data);
                },
                b -> new OpenScreen(b.readVarInt(), b.readBlockPos(), ByteBufCodecs.COMPOUND_TAG.decode(b)));

        @Override
        public Type<OpenScreen> type() {
            return TYPE;
        }
    }

    /**
     * Synchronizes a device's change and buffer values to the client.
     */
    public record DeviceSync(BlockPos pos, long change, long buffer) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DeviceSync> TYPE = id("device_sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, DeviceSync> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeBlockPos(p.pos);
                    // Both longs are written as fixed 8-byte values and read back in the order
                    // pos, change, buffer.
                    b.writeLong(p.change);
                    b.writeLong(p.buffer);
                },
                b -> new DeviceSync(b.readBlockPos(), b.readLong(), b.readLong()));

        @Override
        public Type<DeviceSync> type() {
            return TYPE;
        }
    }

    /**
     * Syncs a storage's stored energy to the client.
     */
    public record StorageEnergy(BlockPos pos, long energy) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StorageEnergy> TYPE = id("storage_energy");
        public static final StreamCodec<RegistryFriendlyByteBuf, StorageEnergy> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeBlockPos(p.pos);
                    b.writeLong(p.energy);
                },
                b -> new StorageEnergy(b.readBlockPos(), b.readLong()));

        @Override
        public Type<StorageEnergy> type() {
            return TYPE;
        }
    }

    /**
     * Network data. {@code nbtType} selects the serialization mode (see
     * {@link sonar.fluxnetworks.common.connection.FluxNetwork#writeCustomTag(CompoundTag, byte)}); each entry is
     * one network.
     */
    public record UpdateNetwork(byte nbtType, List<Entry> entries) implements CustomPacketPayload {
        /**
         * Pairs a network id with the tag that the network filled through writeCustomTag for the
         * payload's nbtType.
         */
        public record Entry(int id, CompoundTag tag) {
        }

        public static final CustomPacketPayload.Type<UpdateNetwork> TYPE = id("update_network");
        public static final StreamCodec<RegistryFriendlyByteBuf, UpdateNetwork> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeByte(p.nbtType);
                    // The count goes ahead of the entries so the decoder knows how many to read
                    // and can size its list up front.
                    b.writeVarInt(p.entries.size());
                    for (Entry e : p.entries) {
                        b.writeVarInt(e.id);
                        ByteBufCodecs.COMPOUND_TAG.encode(b, e.tag);
                    }
                },
                b -> {
                    final byte type = b.readByte();
                    final int size = b.readVarInt();
                    // The count comes straight off the wire and is checked before any allocation,
                    // so a corrupt value such as 5000 or a negative number throws here instead of
                    // sizing a huge list. Only the decoder enforces this cap, and a count of 0
                    // passes.
                    if (size < 0 || size > MAX_ENTRIES) {
                        throw new IllegalArgumentException("Too many networks: " + size);
                    }
                    // Using size as capacity is bounded by the check above, to at most 4096.
                    final List<Entry> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(new Entry(b.readVarInt(), ByteBufCodecs.COMPOUND_TAG.decode(b)));
                    }
                    return new UpdateNetwork(type, list);
                });

        @Override
        public Type<UpdateNetwork> type() {
            return TYPE;
        }
    }

    /**
     * Informs the client that the given network no longer exists.
     */
    public record DeleteNetwork(int id) implements CustomPacketPayload {
        /**
         * Qualified because the record's own id() accessor hides the outer static id(String)
         * inside this record's body.
         */
        public static final CustomPacketPayload.Type<DeleteNetwork> TYPE = FluxNet.id("delete_network");
        public static final StreamCodec<RegistryFriendlyByteBuf, DeleteNetwork> CODEC = StreamCodec.of(
                (b, p) -> b.writeVarInt(p.id),
                b -> new DeleteNetwork(b.readVarInt()));

        @Override
        public Type<DeleteNetwork> type() {
            return TYPE;
        }
    }

    /**
     * Per-player state: flags (e.g. super-admin) and their wireless link.
     */
    public record PlayerState(boolean superAdmin, boolean canBeSuperAdmin, int wirelessMode, int wirelessNetwork)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PlayerState> TYPE = id("player_state");
        public static final StreamCodec<RegistryFriendlyByteBuf, PlayerState> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeBoolean(p.superAdmin);
                    b.writeBoolean(p.canBeSuperAdmin);
                    // wirelessMode is written as a fixed 4-byte int and wirelessNetwork as a
                    // varint; the decoder mirrors this with readInt then readVarInt.
                    b.writeInt(p.wirelessMode);
                    b.writeVarInt(p.wirelessNetwork);
                },
                b -> new PlayerState(b.readBoolean(), b.readBoolean(), b.readInt(), b.readVarInt()));

        @Override
        public Type<PlayerState> type() {
            return TYPE;
        }
    }

    /**
     * A response code for a previously received {@link Action}.
     */
    public record Response(String action, int code) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Response> TYPE = id("response");
        public static final StreamCodec<RegistryFriendlyByteBuf, Response> CODEC = StreamCodec.of(
                (b, p) -> {
                    // Uses the same 32-character limit as Action, so any action name that fits in
                    // an Action fits in its Response.
                    b.writeUtf(p.action, 32);
                    b.writeVarInt(p.code);
                },
                b -> new Response(b.readUtf(32), b.readVarInt()));

        @Override
        public Type<Response> type() {
            return TYPE;
        }
    }

    /**
     * Builds a single-entry {@link UpdateNetwork} for one network.
     */
    public static UpdateNetwork updateNetwork(FluxNetwork network, byte type) {
        // The network writes into a fresh tag in the mode given by type, and that same type goes
        // into the payload header so the client reads the tag in the matching mode.
        final CompoundTag tag = new CompoundTag();
        network.writeCustomTag(tag, type);
        // List.of gives a fixed one-entry list keyed by the network's id.
        return new UpdateNetwork(type, List.of(new UpdateNetwork.Entry(network.getNetworkID(), tag)));
    }

    /**
     * Builds an {@link UpdateNetwork} for many networks at once.
     */
    public static UpdateNetwork updateNetworks(Collection<FluxNetwork> networks, byte type) {
        // Every network is written in the same mode; an empty collection yields a payload with
        // zero entries, which the decoder accepts.
        final List<UpdateNetwork.Entry> list = new ArrayList<>(networks.size());
        for (FluxNetwork n : networks) {
            final CompoundTag tag = new CompoundTag();
            n.writeCustomTag(tag, type);
            list.add(new UpdateNetwork.Entry(n.getNetworkID(), tag));
        }
        return new UpdateNetwork(type, list);
    }

    /**
     * Combines the two super-admin flags, read through FluxPlayer's static checks, with the
     * wireless mode and network stored in the player's FluxPlayer data.
     */
    public static PlayerState playerState(ServerPlayer player) {
        final FluxPlayer fp = FluxPlayer.get(player);
        return new PlayerState(FluxPlayer.isPlayerSuperAdmin(player), FluxPlayer.canActivateSuperAdmin(player),
                fp.getWirelessMode(), fp.getWirelessNetwork());
    }

    // =====  Sending helpers  =====

    /**
     * Sends a payload to a single player if they actually have a channel.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // A player with no connection, or whose client has not registered this payload's channel,
        // is skipped silently instead of being sent a packet it cannot handle.
        if (player.connection != null && player.connection.hasChannel(payload)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * Sends a payload to every connected player.
     */
    public static void sendToAll(CustomPacketPayload payload) {
        // With no running server this does nothing; otherwise each online player goes through
        // send, so the per-player channel check still applies.
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                send(p, payload);
            }
        }
    }

    /**
     * Sends a payload to all players tracking the chunk of a block entity.
     */
    public static void sendToTracking(BlockEntity be, CustomPacketPayload payload) {
        // Sends only when the block entity sits in a ServerLevel; a client level or a null level
        // fails the instanceof test. The chunk is derived from the block position, so a block at
        // x=35, z=-1 maps to chunk (2, -1).
        if (be.getLevel() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(be.getBlockPos()), payload);
        }
    }
}
