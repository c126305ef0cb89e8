/*
 * Runs a scripted in-game test of a Flux network from the client. tick() is called once per client
 * tick and moves through four states: wait for the title screen, create a flat creative world,
 * wait for it to load, then run STEPS in order. Each step waits for its delay in client ticks.
 * Steps that need the integrated server hand work to it through onServer, which blocks the client
 * thread until the server has done it. serverTick keeps the plug fed once the scene flag is set.
 * Each check adds to the pass and fail counters, and the totals are logged before the client
 * stops.
 */
package sonar.fluxnetworks.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FileUtil;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.connection.NetworkStatistics;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.register.FluxRegistry;

/**
 * In-game end-to-end test for local development: activated with -Dfluxnetworks.worldtest=true,
 * it creates a flat world from the title screen, places a complete network, opens the device
 * screen (screenshots of every section), then sends the settings packets (edit_tile, wireless,
 * edit/create network...), then breaks a device to verify the settings drop, and finally opens
 * the configurator.
 *
 * <p>Steps are run one after another with a delay in client ticks, so that the integrated server
 * and the client sync have time to catch up.
 */
final class WorldTest {

    /**
     * Read once at class load from a JVM system property, so it cannot be switched on after
     * startup.
     */
    static final boolean ENABLED = Boolean.getBoolean("fluxnetworks.worldtest");

    /**
     * state is -1 before the world is created, 0 while it loads, 1 while steps run and 2 when
     * finished. wait counts client ticks down to the next step. index is the next entry of STEPS
     * to run.
     */
    private static int state = -1, wait, index, passed, failed;

    private static BlockPos base, plugPos, pointPos, basicPos, gargPos, controllerPos;
    /**
     * Holds -1 until the first step has created the network; every later step looks the network up
     * by this ID, both client-side and server-side.
     */
    private static int networkID = -1;

    /**
     * Written on the server thread by the first step and read by serverTick on that same thread,
     * so feeding only starts once every device is connected.
     */
    private static boolean generator;

    private WorldTest() {}

    /**
     * Records one result and logs it. A failed check never stops the run; only the final summary
     * reports the totals.
     */
    private static void check(boolean ok, String what) {
        if (ok) {
            passed++;
        } else {
            failed++;
        }
        FluxNetworks.LOGGER.info("[worldtest] {} {}", ok ? "PASS" : "FAIL", what);
    }

    // -- server thread ------------------------------------------------------

    private static MinecraftServer server() {
        return Minecraft.getInstance().getSingleplayerServer();
    }

    private static <T> T onServer(Supplier<T> task) {
        // The task is queued on the server's executor. join blocks the client thread until the
        // result is ready and rethrows a task exception as an unchecked CompletionException, which
        // tick catches and counts as a failed step.
        var f = server().submit(task);
        return f.join();
    }

    private static ServerPlayer serverPlayer() {
        // Finds the server-side player by the local player's UUID, since only that object can
        // change the server world. Only valid on the integrated server.
        return server().getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
    }

    /** Feeds the plug with energy every server tick once the scene is placed. */
    static void serverTick(MinecraftServer s) {
        // Does nothing before the scene exists, so server ticks before the first step, or outside
        // a test run, leave the world untouched.
        if (!generator || plugPos == null) {
            return;
        }
        ServerLevel level = s.overworld();
        // Asks for the energy capability on the plug's west face and offers 40,000 FE each server
        // tick.
        var handler = level.getCapability(Capabilities.Energy.BLOCK, plugPos, Direction.WEST);
        EnergyUtils.insert(handler, 40_000L, false);
    }

    // -- client ----------------------------------------------------------------

    private static void shot(String name) {
        var mc = Minecraft.getInstance();
        // Writes world_<name>.png under the game directory from the main render target. The
        // outcome message is only logged.
        Screenshot.grab(mc.gameDirectory, "world_" + name + ".png", mc.getMainRenderTarget(), 1,
                msg -> FluxNetworks.LOGGER.info("[worldtest] {}", msg.getString()));
    }

    private static FluxScreen screen() {
        // Returns null when the open screen is not a FluxScreen, so a check can fail cleanly
        // instead of throwing.
        return Minecraft.getInstance().screen instanceof FluxScreen fs ? fs : null;
    }

    /**
     * delay is how many client ticks to wait before this step runs, counted from the end of the
     * previous step.
     */
    private record Step(int delay, Runnable action) {}

    private static final List<Step> STEPS = new ArrayList<>();

    private static void step(int delay, Runnable action) {
        STEPS.add(new Step(delay, action));
    }

    static {
        // Builds the whole scene in a single server task, so no server tick runs while only part
        // of it is placed. The check passes only if creation and all five connections succeed.
        step(20, () -> {
            // scene placed server-side
            check(onServer(() -> {
                var p = serverPlayer();
                var level = p.level();
                server().setDifficulty(Difficulty.PEACEFUL, true);
                base = p.blockPosition();
                // The five devices sit in a row along x from -4 to +4, one block up and five
                // blocks along +z from the player.
                plugPos = base.offset(-4, 1, 5);
                basicPos = base.offset(-2, 1, 5);
                gargPos = base.offset(0, 1, 5);
                controllerPos = base.offset(2, 1, 5);
                pointPos = base.offset(4, 1, 5);

                level.setBlock(plugPos, FluxRegistry.FLUX_PLUG.get().defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(basicPos, FluxRegistry.BASIC_FLUX_STORAGE.get().defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(gargPos, FluxRegistry.GARGANTUAN_FLUX_STORAGE.get().defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(controllerPos, FluxRegistry.FLUX_CONTROLLER.get().defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(pointPos, FluxRegistry.FLUX_POINT.get().defaultBlockState(), Block.UPDATE_ALL);

                FluxNetworkData data = FluxNetworkData.getInstance();
                // A null result means the network could not be created, and the step then reports
                // a failure. 0xAA3939 is the colour the client checks later.
                FluxNetwork n = data.createNetwork(p, "Réseau de test", 0xAA3939, SecurityLevel.PRIVATE, "");
                if (n == null) {
                    return false;
                }
                networkID = n.getNetworkID();
                for (BlockPos d : List.of(plugPos, basicPos, gargPos, controllerPos, pointPos)) {
                    // Each position was just set to a device block, so the cast relies on those
                    // blocks creating TileFluxDevice entities.
                    TileFluxDevice tile = (TileFluxDevice) level.getBlockEntity(d);
                    tile.setOwnerUUID(p.getUUID());
                    if (!tile.connect(n)) {
                        return false;
                    }
                }
                ((TileFluxStorage) level.getBlockEntity(gargPos))
                        .fillUp();
                generator = true;
                return true;
            }), "scene placed, network created and 5 devices connected");

            LocalPlayer pl = Minecraft.getInstance().player;
            // Yaw 0 faces +z, toward the row of devices, and a pitch of 18 tilts the view down so
            // the screenshots frame the blocks.
            pl.setYRot(0F);
            pl.setXRot(18F);
        });

        // wait for the sync to reach the client
        step(80, () -> {
            // A positive buffer in the basic storage shows that energy went from the plug through
            // the network within the 80 ticks.
            long basic = onServer(() -> ((TileFluxDevice) server()
                    .overworld().getBlockEntity(basicPos)).getTransferBuffer());
            check(basic > 0, "plug -> basic storage transfer (" + basic + " FE)");

            FluxNetwork client = ClientCache.getNetwork(networkID);
            check(client.isValid() && client.getNetworkName().equals("Réseau de test"),
                    "network synced to the client");

            var tile = Minecraft.getInstance().level.getBlockEntity(basicPos);
            // Only the low 24 bits are compared, so alpha is ignored. The tint must differ from
            // the invalid-network colour.
            check(tile instanceof TileFluxDevice d &&
                            (d.mClientColor & 0xFFFFFF)
                                    != (TileFluxDevice
                                            .INVALID_CLIENT_COLOR & 0xFFFFFF),
                    "block tinted with the network colour on the client");
            check(tile instanceof TileFluxStorage s &&
                            s.getTransferBuffer() > 0,
                    "storage energy synced to the client (renderer)");
            shot("scene");
        });

        // the block interaction runs server-side: the server sends the menu open to this very client
        step(10, () -> onServer(() -> {
            ((TileFluxDevice) server().overworld().getBlockEntity(basicPos))
                    .onPlayerInteract(serverPlayer());
            return true;
        }));

        // front screen: Home page
        step(30, () -> {
            // The screen opens only after the server's menu-open packet arrives, which is why this
            // step waits 30 ticks after the interaction.
            check(screen() != null && screen().device() != null, "device screen opened by the server");
            shot("home");
        });

        // statistics: the server sends them on switching
        step(5, () -> screen().select(FluxScreen.Section.STATISTICS));

        step(70, () -> {
            NetworkStatistics s =
                    ClientCache.getNetwork(networkID).getStatistics();
            // The expected counts follow from the scene: basic and gargantuan storages make 2
            // storages, plus 1 plug, 1 point and 1 controller.
            check(s.fluxStorageCount == 2 && s.fluxPlugCount == 1 && s.fluxPointCount == 1
                            && s.fluxControllerCount == 1,
                    "statistics received (" + s.fluxPlugCount + "/" + s.fluxPointCount + "/" +
                            s.fluxStorageCount + "/" + s.fluxControllerCount + ")");
            shot("statistics");
            screen().select(FluxScreen.Section.CONNECTIONS);
        });

        step(30, () -> {
            // Five connections, one for each device placed in the first step.
            check(ClientCache.getNetwork(networkID).getAllConnections().size() == 5,
                    "connections received");
            shot("connections");
            screen().select(FluxScreen.Section.MEMBERS);
        });

        step(30, () -> {
            // The creating player should come back as the owner member.
            check(ClientCache.getNetwork(networkID).getAllMembers().stream().anyMatch(
                            m -> m.getAccessLevel() == AccessLevel.OWNER),
                    "members received");
            shot("members");
            screen().select(FluxScreen.Section.WIRELESS);
        });

        step(30, () -> {
            shot("wireless");
            screen().select(FluxScreen.Section.SETTINGS);
        });

        step(15, () -> {
            shot("settings");
            screen().select(FluxScreen.Section.SELECTION);
        });

        step(15, () -> {
            shot("selection");
            screen().select(FluxScreen.Section.HOME);
        });

        // -- settings packets ------------------------------------------------

        step(10, () -> {
            // The edit_tile payload wraps its fields inside a "settings" compound. The values 77,
            // 5000 and "Stockage test" are the ones checked later on both sides.
            var s = new CompoundTag();
            s.putString("customName", "Stockage test");
            s.putInt("priority", 77);
            s.putLong("limit", 5000L);
            var d = new CompoundTag();
            d.put("settings", s);
            // All four packets go out in the same tick, and their results are only checked 20
            // ticks later in the next step.
            ClientCache.send("edit_tile", d);

            var w = new CompoundTag();
            w.putInt("mode", 3);
            w.putInt("network", networkID);
            ClientCache.send("wireless", w);

            var e = new CompoundTag();
            e.putInt("network", networkID);
            e.putString("name", "Réseau renommé");
            e.putInt("color", 0x609732);
            // The security level is sent as its byte ID. The next step expects ENCRYPTED back.
            e.putByte("security", SecurityLevel.ENCRYPTED.getId());
            e.putString("password", "secret");
            ClientCache.send("edit_network", e);

            var c = new CompoundTag();
            c.putString("name", "Second réseau");
            c.putInt("color", 0x295E8A);
            c.putByte("security", (byte) 0);
            ClientCache.send("create_network", c);
        });

        // the server sends the results back to the client
        step(20, () -> {
            // The client copy is read up front and checked against the server copy below, so a
            // failure shows whether the edit or the sync went wrong.
            var d = (TileFluxDevice) Minecraft.getInstance().level
                    .getBlockEntity(basicPos);

            boolean serverOk = onServer(() -> {
                var tile = (TileFluxDevice) server().overworld()
                        .getBlockEntity(basicPos);
                return tile.getRawPriority() == 77 && tile.getRawLimit() == 5000
                        && tile.getCustomName().equals("Stockage test");
            });
            check(serverOk, "edit_tile applied on the server");
            check(d.getRawPriority() == 77 && d.getCustomName().equals("Stockage test"),
                    "device settings synced back to the client");
            check(ClientCache.sWirelessNetwork == networkID && ClientCache.sWirelessMode == 3,
                    "wireless settings saved");

            FluxNetwork n = ClientCache.getNetwork(networkID);
            check(n.getNetworkName().equals("Réseau renommé") && n.getNetworkColor() == 0x609732 &&
                            n.getSecurityLevel() == SecurityLevel.ENCRYPTED,
                    "edit_network applied and broadcast");
            // The world is fresh, so two networks means the test network plus the one just
            // created.
            check(ClientCache.getAllNetworks().size() == 2, "create_network from the screen");
            // The expected tint comes from the same colour helper applied to the new network
            // colour with factor 1.1, again comparing the low 24 bits only.
            check((d.mClientColor & 0xFFFFFF)
                            == (FluxUtils.getModifiedColor(0x609732,
                                    1.1F)
                                    & 0xFFFFFF),
                    "block colour follows the new network colour");
            shot("home_after_edit");
        });
        // Closes the device screen so the following screenshot shows the world.
        step(5, () -> Minecraft.getInstance().setScreen(null));

        // break: the settings drop with the item (server-side)
        step(40, () -> {
            shot("scene_recolored");
            check(onServer(() -> {
                var level = server().overworld();
                // The true argument drops the block's items, which the next step searches for.
                level.destroyBlock(basicPos, true, serverPlayer());
                return true;
            }), "device broken");
        });

        step(10, () -> {
            check(onServer(() -> {
                var level = server().overworld();
                boolean found = false;
                // The search box is the block's cube grown by 2 on each side, 5×5×5 in all, and
                // any dropped item in it counts.
                for (var e : level.getEntitiesOfClass(ItemEntity.class,
                        new AABB(basicPos).inflate(2))) {
                    var data = e.getItem().get(FluxRegistry.FLUX_DATA.get());
                    // getIntOr returns 0 when priority is missing, so an item without the saved
                    // settings never matches 77.
                    if (data != null && data.getIntOr("priority", 0) == 77) {
                        found = true;
                    }
                }
                return found;
            }), "dropped item keeps the device settings");
            int devices = onServer(() -> FluxNetworkData
                    .getNetwork(networkID).getLogicalDevices(FluxNetwork.ANY).size());
            // Five devices minus the broken basic storage leaves four logical devices on the
            // server network.
            check(devices == 4, "broken device left the network (" + devices + ")");
        });

        // -- configurator: selecting the network ---------------------------

        step(5, () -> onServer(() -> {
            ServerPlayer p = serverPlayer();
            p.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(FluxRegistry.FLUX_CONFIGURATOR.get()));
            // The configurator is used server-side, like the device interaction, so the server
            // opens its screen on this client.
            p.getItemInHand(InteractionHand.MAIN_HAND).use(p.level(), p, InteractionHand.MAIN_HAND);
            return true;
        }));

        step(20, () -> {
            check(screen() != null && screen().isConfigurator(), "configurator screen opened");
            var d = new CompoundTag();
            d.putInt("network", networkID);
            d.putString("password", "");
            // Asks the server to bind the configurator to the test network with an empty password.
            // The result is read from the screen in the next step.
            ClientCache.send("configurator_network", d);
        });

        step(20, () -> {
            check(screen() != null && screen().networkID() == networkID, "configurator network set");
            shot("configurator");
        });
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();

        if (state == -1) {
            // The world is created only from the title screen, so the test starts once the client
            // has finished loading.
            if (!(mc.screen instanceof TitleScreen)) {
                return;
            }
            state = 0;
            try {
                // Picks an unused save folder name based on "FluxTest", so repeated runs never
                // overwrite an earlier save.
                String dir =
                        FileUtil.findAvailableName(mc.getLevelSource().getBaseDir(),
                                "FluxTest", "");
                LevelSettings settings = new LevelSettings("FluxTest", GameType.CREATIVE,
                        LevelSettings.DifficultySettings.DEFAULT, true, WorldDataConfiguration.DEFAULT);
                // Seed 42 and the flat preset give level, predictable terrain for the scene. The
                // title screen is passed as the parent screen.
                mc.createWorldOpenFlows()
                        .createFreshLevel(dir, settings,
                                new WorldOptions(42L, false, false),
                                WorldPresets::createFlatWorldDimensions,
                                mc.screen);
            } catch (Exception e) {
                FluxNetworks.LOGGER.error("[worldtest] cannot create the world", e);
                // Without a world no step can run, so the client is stopped rather than left idle.
                mc.stop();
            }
            return;
        }

        if (state == 0) {
            // Loading is finished once a player, a level and the integrated server all exist and
            // no screen is open.
            if (mc.player != null && mc.level != null && server() != null && mc.screen == null) {
                state = 1;
                // The first step runs on the 80th tick from here. Step delays are read only for
                // the step after the one just run, so these 80 ticks set when the first step
                // starts.
                wait = 80;
                mc.getWindow().setWindowed(1600, 900);
                mc.options.guiScale().set(2);
                // screenshots of the world without the HUD
                mc.options.hideGui = true;
                // Applies the new GUI scale right away, so screen layouts in the screenshots match
                // 1600×900 at scale 2.
                mc.resizeGui();
            }
            return;
        }

        if (state != 1) {
            return;
        }

        if (--wait > 0) {
            return;
        }

        // Reached 20 ticks after the last step. state 2 stops all further ticks from doing
        // anything before the client closes.
        if (index >= STEPS.size()) {
            FluxNetworks.LOGGER
                    .info("[worldtest] done: {} passed, {} failed", passed, failed);
            state = 2;
            mc.stop();
            return;
        }

        // index is advanced before the step runs, so the logged step number below is 1-based. A
        // step that throws still moves on to the next one.
        Step s = STEPS.get(index++);
        try {
            s.action.run();
        } catch (RuntimeException e) {
            // A thrown step counts as a single failure on top of any checks it had already
            // recorded.
            failed++;
            FluxNetworks.LOGGER.error("[worldtest] FAIL step {} threw", index, e);
        }
        // Loads the next step's delay, or 20 ticks before the final summary when no steps remain.
        wait = index < STEPS.size() ? STEPS.get(index).delay : 20;
    }
}
