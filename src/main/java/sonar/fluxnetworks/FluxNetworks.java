/*
 * Bootstraps the mod on both sides. The constructor loads the config first, then wires registries,
 * payloads, capabilities and game tests onto the mod bus and the runtime listeners onto the game
 * bus. At runtime the server tick drives the network data, and joining players receive the network
 * list and their own state. Stopping the server calls ServerHandler.clearAll, and item entities on
 * the server perform the in-world flux recipe.
 */
package sonar.fluxnetworks;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.gametest.FluxGameTests;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.network.ServerHandler;
import sonar.fluxnetworks.register.FluxCommands;
import sonar.fluxnetworks.register.FluxRegistry;

/** The mod's entry: registries, payloads, capabilities, config, game tests and server listeners. */
@Mod(FluxNetworks.MODID)
public class FluxNetworks {

    /**
     * Namespace for every id this mod registers; location() prefixes paths with it, and the config
     * file is named after it.
     */
    public static final String MODID = "fluxnetworks";
    public static final Logger LOGGER = LoggerFactory.getLogger("FluxNetworks");

    public FluxNetworks(IEventBus modBus, ModContainer container) {
        // Loaded before anything is registered, so the config fields hold the file's values from
        // then on.
        FluxConfig.load(FMLPaths.CONFIGDIR.get().resolve(MODID + ".properties"));
        FluxRegistry.register(modBus);
        // Mod-bus listeners fire during loading; the game-bus listeners below run while a game is
        // live.
        modBus.addListener(FluxNet::register);
        modBus.addListener(FluxNetworks::registerCapabilities);
        FluxGameTests.register(modBus);

        NeoForge.EVENT_BUS.addListener(FluxNetworks::onServerTick);
        NeoForge.EVENT_BUS.addListener(FluxNetworks::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(FluxNetworks::onServerStopped);
        NeoForge.EVENT_BUS.addListener(FluxNetworks::onEntityTick);
        NeoForge.EVENT_BUS.addListener(FluxCommands::register);
    }

    public static Identifier location(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    public static boolean isCuriosLoaded() {
        // Asks the mod list for the "curios" id at each call.
        return ModList.get().isLoaded("curios");
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Exposes each flux plug's per-side energy handler through the energy capability; only the
        // plug block entity type is registered here.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, FluxRegistry.FLUX_PLUG_TILE.get(),
                (plug, side) -> plug.getEnergyHandler(side));
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        FluxNetworkData data = FluxNetworkData.getInstance();
        // getInstance can return null, and the tick is then skipped.
        if (data != null) {
            data.tick();
        }
    }

    /** A joining player gets every network's basic values and its own state. */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The collection is copied into a list so the payload holds a snapshot. NBT_BASIC
            // comes first because the client only creates networks from that type and ignores
            // other types for ids it does not know.
            FluxNet.send(player, FluxNet.updateNetworks(
                    List.<FluxNetwork>copyOf(FluxNetworkData.getInstance().getAllNetworks()), FluxNetwork.NBT_BASIC));
            FluxNet.send(player, FluxNet.playerState(player));
        }
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Runs after the server has stopped, so ServerHandler.clearAll happens before any next
        // server in the same process starts.
        ServerHandler.clearAll();
    }

    /** The flux recipe: redstone lying on obsidian over bedrock turns into as much flux dust. */
    private static void onEntityTick(EntityTickEvent.Post event) {
        // Runs for every entity each tick, so the config flag and type tests come first. Client
        // copies are skipped, so only the server changes the stack.
        if (FluxConfig.enableFluxRecipe && event.getEntity() instanceof ItemEntity entity
                && !entity.level().isClientSide() && entity.getItem().is(Items.REDSTONE)) {
            Level level = entity.level();
            BlockPos below = entity.blockPosition().below();
            // Needs obsidian directly under the item and bedrock under that. The count carries
            // over, e.g. 12 redstone becomes 12 flux dust.
            if (level.getBlockState(below).is(Blocks.OBSIDIAN) && level.getBlockState(below.below()).is(Blocks.BEDROCK)) {
                entity.setItem(new ItemStack(FluxRegistry.FLUX_DUST.get(), entity.getItem().getCount()));
            }
        }
    }
}
