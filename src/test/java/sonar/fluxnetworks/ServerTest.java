/*
 * Gives every test its own server in a temporary world and helpers that act like a player's
 * client. Players join with a UUID derived from their name. They place and use blocks through the
 * normal item and block paths. They send actions over PayloadChannels, and the payloads each
 * player received are read back per type. act clears a player's received payloads before sending,
 * so a response code always belongs to the latest action. create, link and edit build on use and
 * act.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.startup.GameTestServer;
import net.neoforged.neoforge.network.PayloadChannels;

import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.network.FluxNet;

/** One stand-in server per test in a temporary world, with players acting as clients would. */
abstract class ServerTest {

    /**
     * Two block positions two apart at height 64, shared by the subclasses for placing devices.
     */
    final BlockPos a = new BlockPos(0, 64, 0), b = new BlockPos(2, 64, 0);
    @TempDir
    Path dir;
    MinecraftServer server;
    ServerLevel level;

    @BeforeEach
    void start() {
        server = GameTestServer.startServer(dir.resolve("world"));
        level = server.overworld();
    }

    @AfterEach
    void stop() {
        // The config fields are static, so values changed by a test are put back here before the
        // next one starts.
        server.stop();
        FluxConfig.maximumPerPlayer = 3;
        FluxConfig.enableChunkLoading = true;
    }

    /** Joins a player (same name, same UUID) standing at x, 64, 2. */
    ServerPlayer join(String name, int x, boolean op) {
        // The UUID is derived from the name's bytes, so joining the same name again gives the same
        // player identity.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        if (op) {
            // Op rights are granted before the player is placed, so they apply from the moment of
            // joining.
            server.getPlayerList().op(profile);
        }
        ServerPlayer p = new ServerPlayer(server, level, profile);
        p.setPos(x, 64, 2);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    ServerPlayer join(String name) {
        return join(name, 3, false);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    static <T> List<T> got(ServerPlayer p, Class<T> type) {
        // Keeps only the payloads of the requested type, in the order they arrived.
        return PayloadChannels.received(p).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The last UpdateNetwork of this type the player got, as its single entry's tag. */
    static CompoundTag update(ServerPlayer p, int type) {
        // getLast throws if no update of this type arrived, which fails the calling test.
        return got(p, FluxNet.UpdateNetwork.class).stream().filter(u -> u.nbtType() == type).toList()
                .getLast().entries().getFirst().tag();
    }

    static void clear(ServerPlayer p) {
        PayloadChannels.received(p).clear();
    }

    /** Sends an action as the player's client would; returns its response code (MIN_VALUE: none). */
    static int act(ServerPlayer p, String action, CompoundTag data) {
        // Clearing first makes sure only responses to this action are counted. The reduce keeps
        // the last code, and MIN_VALUE stands for no response at all.
        clear(p);
        PayloadChannels.sendToServer(p, new FluxNet.Action(action, data));
        return got(p, FluxNet.Response.class).stream().filter(r -> r.action().equals(action))
                .mapToInt(FluxNet.Response::code).reduce((a, b) -> b).orElse(Integer.MIN_VALUE);
    }

    /** Key-value pairs into a tag. */
    static CompoundTag tag(Object... kv) {
        CompoundTag t = new CompoundTag();
        // Values go in pairwise, and the boxed type picks the tag type: tag("p", 5, "l", 100L)
        // stores an int and a long. A non-String key, an odd count, or a null or unlisted value
        // type throws.
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            switch (kv[i + 1]) {
                case String s -> t.putString(k, s);
                case Integer v -> t.putInt(k, v);
                case Long v -> t.putLong(k, v);
                case Byte v -> t.putByte(k, v);
                case Boolean v -> t.putBoolean(k, v);
                case Tag v -> t.put(k, v);
                default -> throw new IllegalArgumentException(k);
            }
        }
        return t;
    }

    static BlockHitResult hit(BlockPos pos) {
        // The hit is the centre of the block's top face, so placement and use behave like a click
        // from above.
        return new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
    }

    /** The player places the stack at pos (BlockItem use) and gets the device. */
    TileFluxDevice place(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The stack is used as a block item, so placement follows the normal item rules. The
        // result is null if no block entity ended up at pos.
        stack.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(pos)));
        return (TileFluxDevice) level.getBlockEntity(pos);
    }

    TileFluxDevice place(ServerPlayer p, Supplier<? extends Item> item, BlockPos pos) {
        return place(p, new ItemStack(item.get()), pos);
    }

    /** Right-click on the block with an empty hand. */
    void use(ServerPlayer p, BlockPos pos) {
        // The hand is emptied so the block's own use runs and opens its screen.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.getBlockState(pos).useWithoutItem(level, p, hit(pos));
    }

    /** Opens the device and creates a network from it (which binds the device); returns its id. */
    int create(ServerPlayer p, BlockPos pos, String name, int security, String password) {
        use(p, pos);
        // A create that succeeds answers -1. The new id is taken from the first entry of the last
        // network update sent to the player.
        assertEquals(-1, act(p, "create_network", tag("name", name, "color", 0x123456,
                "security", (byte) security, "password", password)));
        return got(p, FluxNet.UpdateNetwork.class).getLast().entries().getFirst().id();
    }

    /** Opens the device and asks to connect it to the network; returns the response code. */
    int link(ServerPlayer p, BlockPos pos, int network, String password) {
        use(p, pos);
        // The code is passed back as is, for example the one that makes the screen ask for a
        // password.
        return act(p, "tile_network", tag("network", network, "password", password));
    }

    void edit(ServerPlayer p, BlockPos pos, CompoundTag settings) {
        use(p, pos);
        assertEquals(-1, act(p, "edit_tile", tag("settings", settings)));
    }

    static FluxNetwork net(int id) {
        return FluxNetworkData.getNetwork(id);
    }
}
