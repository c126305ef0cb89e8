// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The client: window, options, current screen, player and level; ticked and drawn by the startup loop. */
public class Minecraft implements Executor {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    @Nullable
    public Screen screen;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public ClientPacketListener connection;
    /** Set while a world of this client runs in its own server. */
    @Nullable
    public MinecraftServer singleplayerServer;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final User user;
    private final SoundManager soundManager = new SoundManager();
    private final BlockColors blockColors = new BlockColors();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private volatile boolean running = true;

    public Minecraft(File gameDirectory, int width, int height) {
        this.gameDirectory = gameDirectory;
        String name = System.getProperty("fluxnetworks.username", "Dev");
        user = new User(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        window = new Window(width, height);
        mainRenderTarget = new RenderTarget(width, height);
        instance = this;
        resizeGui();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Removes the old screen and lays out the new one; null shows the title screen when no level is open. */
    public void setScreen(@Nullable Screen next) {
        if (screen != null && screen != next) {
            screen.removed();
        }
        // Minecraft also shows the death screen when the player is dying; this stub checks only
        // for a missing level.
        if (next == null && level == null) {
            next = new TitleScreen();
        }
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() {
        return window;
    }

    /** Applies the window size and the GUI scale option, then lays the screen out again. */
    public void resizeGui() {
        window.setGuiScale(window.calculateScale(options.guiScale().get()));
        mainRenderTarget.resize(window.getWidth(), window.getHeight());
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public User getUser() {
        return user;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public LevelStorageSource getLevelSource() {
        // A new source is made on every call, while Minecraft keeps one for the session.
        return new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs the task now on the client thread, otherwise at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /**
     * One client tick: the integrated server's tick (same thread), queued tasks, the screen's tick,
     * ClientTickEvent.Post.
     */
    public void tick() {
        if (singleplayerServer != null) {
            // Minecraft runs the integrated server on its own thread; here it is ticked inline,
            // once per client tick.
            singleplayerServer.tickServer();
            syncInventory();
        }
        for (Runnable r; (r = tasks.poll()) != null; ) {
            r.run();
        }
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in for the inventory packets: the local player's slots follow its server twin's. */
    private void syncInventory() {
        Player twin = player == null ? null : singleplayerServer.getPlayerList().getPlayer(player.getUUID());
        if (twin != null) {
            Inventory from = twin.getInventory();
            Inventory to = player.getInventory();
            to.setSelectedSlot(from.getSelectedSlot());
            for (int i = 0; i < from.getContainerSize(); i++) {
                to.setItem(i, from.getItem(i).copy());
            }
        }
    }

    /** Draws a frame into the main render target: the world view (black without a level), then the screen. */
    public void render() {
        mainRenderTarget.resize(window.getWidth(), window.getHeight());
        Graphics2D clear = mainRenderTarget.image().createGraphics();
        clear.setColor(Color.BLACK);
        clear.fillRect(0, 0, window.getWidth(), window.getHeight());
        if (level != null && player != null) {
            renderLevel(clear);
        }
        clear.dispose();
        if (screen != null) {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(mainRenderTarget.image(), window.getGuiScale());
            screen.extractRenderStateWithTooltip(g, -1, -1, 0f);
            g.dispose();
        }
    }

    /**
     * A plain top-down view around the player: each column shows its highest block within 8 blocks of the
     * player's feet, in the block's tint (grey when untinted), lighter the higher it is; the player is a white dot.
     */
    private void renderLevel(Graphics2D g) {
        int tile = 24;
        int w = window.getWidth();
        int h = window.getHeight();
        BlockPos at = player.blockPosition();
        int cols = w / tile / 2 + 1;
        int rows = h / tile / 2 + 1;
        for (int dx = -cols; dx <= cols; dx++) {
            for (int dz = -rows; dz <= rows; dz++) {
                for (int dy = 8; dy >= -8; dy--) {
                    BlockPos pos = at.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir()) {
                        int rgb = blockColors.getColor(state, level, pos, 0);
                        Color c = new Color(rgb == -1 ? 0x8A8A8A : rgb & 0xFFFFFF);
                        float shade = Math.clamp(0.75f + dy * 0.12f, 0.3f, 1.2f);
                        g.setColor(new Color(Math.min(255, (int) (c.getRed() * shade)), Math.min(255,
                                (int) (c.getGreen() * shade)), Math.min(255, (int) (c.getBlue() * shade))));
                        g.fillRect(w / 2 + dx * tile - tile / 2, h / 2 + dz * tile - tile / 2, tile - 1, tile - 1);
                        break;
                    }
                }
            }
        }
        g.setColor(Color.WHITE);
        g.fillOval(w / 2 - tile / 4, h / 2 - tile / 4, tile / 2, tile / 2);
    }
}
