/*
 * Checks that a controller charges exactly the slots a player's wireless mode selects, Curios
 * slots included, while skipping blacklisted items. It registers two test items whose energy lives
 * in a data component, with Battery as their energy capability. It also enables Curios through a
 * system property and blacklists one item, then starts a server. A plug and a controller are
 * connected straight to one network. Each tick of run fills the plug before the server ticks, so
 * every enabled battery gains a fixed 1000 per tick.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sonar.fluxnetworks.api.WirelessType.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.startup.GameTestServer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.api.WirelessType;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.register.FluxRegistry;

import top.theillusivec4.curios.api.CuriosApi;

/** The controller charges the slots a wireless player chose, Curios included. */
class WirelessChargingTest {

    /**
     * The energy component is built without a codec or registry entry and only carries an int on
     * test stacks.
     */
    static final DataComponentType<Integer> ENERGY = DataComponentType.<Integer>builder().build();
    /**
     * Both items are registered into the built-in item registry when the class loads, before any
     * server starts.
     */
    static final Item BATTERY = item("battery"), JUNK = item("junk_battery");

    static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("fluxtest", name),
                new Item(new Item.Properties().stacksTo(1).component(ENERGY, 0)));
    }

    /** Energy in a stack component, at most 1000 per insert. */
    record Battery(ItemAccess access) implements EnergyHandler {
        public long getAmountAsLong() {
            return access.getStack().get(ENERGY);
        }

        public long getCapacityAsLong() {
            // The capacity never limits charging, so the per-insert cap below is the only bound.
            return Integer.MAX_VALUE;
        }

        public int insert(int amount, TransactionContext tx) {
            // The copy gets the new amount, and exchange swaps it in within the transaction. A
            // failed exchange reports 0, so no energy is counted that was not stored.
            ItemStack next = access.getStack().copy();
            // The cap keeps each insert at 1000 at most: an offer of 10000 stores 1000.
            int n = Math.min(amount, 1000);
            next.set(ENERGY, next.get(ENERGY) + n);
            return access.exchange(ItemResource.of(next), 1, tx) == 1 ? n : 0;
        }

        public int extract(int amount, TransactionContext tx) {
            // Extraction is refused, so charged energy only grows.
            return 0;
        }
    }

    static void place(ServerLevel level, BlockPos pos, Block block, FluxNetwork network) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        ((TileFluxDevice) level.getBlockEntity(pos)).connect(network);
    }

    static void run(MinecraftServer server, BlockPos plug, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // 10000 goes into the plug each tick, enough for two batteries at 1000 each. The tick
            // that follows lets the controller hand it out.
            EnergyUtils.insert(server.overworld().getCapability(Capabilities.Energy.BLOCK, plug, null), 10_000, false);
            server.tickServer();
        }
    }

    @Test
    void chargesChosenSlots(@TempDir Path dir) {
        // Item capabilities for both test items are registered by firing the event by hand before
        // the server starts.
        new RegisterCapabilitiesEvent().registerItem(Capabilities.Energy.ITEM, (stack, access) -> new Battery(access),
                BATTERY, JUNK);
        // Curios is enabled before startup and the property is cleared in the finally block.
        System.setProperty("fluxnetworks.curios", "true");
        // The junk battery is blacklisted by id, so its slot stays empty even though off hand
        // charging is on.
        FluxConfig.chargingBlacklist = Set.of("fluxtest:junk_battery");
        MinecraftServer server = GameTestServer.startServer(dir);
        try {
            ServerLevel level = server.overworld();
            ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "charger"));
            server.getPlayerList().placeNewPlayer(player);
            FluxNetwork network = FluxNetworkData.getInstance().createNetwork(player, "wireless", 0x295E8A,
                    SecurityLevel.PRIVATE, "");
            BlockPos plug = new BlockPos(0, 1, 0);
            place(level, plug, FluxRegistry.FLUX_PLUG.get(), network);
            place(level, new BlockPos(4, 1, 0), FluxRegistry.FLUX_CONTROLLER.get(), network);

            var inv = player.getInventory();
            inv.setItem(0, new ItemStack(BATTERY));
            inv.setItem(Inventory.SLOT_OFFHAND, new ItemStack(JUNK));
            var ring = CuriosApi.getCuriosInventoryOrNull(player).getCurios().get("ring").getStacks();
            ring.setStackInSlot(0, new ItemStack(BATTERY));
            int mode = 0;
            for (WirelessType t : List.of(ENABLE_WIRELESS, MAIN_HAND, OFF_HAND, CURIOS)) {
                // Each type's bit is set into one int, which becomes the player's wireless mode.
                mode = t.set(mode, true);
            }
            var data = FluxPlayer.get(player);
            data.setWirelessNetwork(network.getNetworkID());
            data.setWirelessMode(mode);

            run(server, plug, 5);
            // Five ticks at 1000 per tick gives 5000 in each enabled battery.
            assertEquals(5000, inv.getItem(0).get(ENERGY), "main hand");
            assertEquals(5000, ring.getStackInSlot(0).get(ENERGY), "curio");
            assertEquals(0, inv.getItem(Inventory.SLOT_OFFHAND).get(ENERGY), "blacklisted off hand");

            inv.setItem(0, new ItemStack(BATTERY));
            // A fresh empty battery goes in the main hand and only the main hand bit is cleared,
            // so that slot stays at 0.
            data.setWirelessMode(MAIN_HAND.set(mode, false));
            run(server, plug, 5);
            assertEquals(0, inv.getItem(0).get(ENERGY), "main hand with its bit off");
            // The curio keeps its earlier 5000 and gains another 5000.
            assertEquals(10_000, ring.getStackInSlot(0).get(ENERGY), "curio keeps charging");
        } finally {
            // The server, the property and the blacklist are reset even if an assertion failed, so
            // later tests start clean.
            server.stop();
            System.clearProperty("fluxnetworks.curios");
            FluxConfig.chargingBlacklist = Set.of();
        }
    }
}
