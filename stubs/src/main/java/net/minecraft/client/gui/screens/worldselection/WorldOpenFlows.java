// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.neoforge.network.PayloadChannels;

/** Creates and opens worlds. */
public class WorldOpenFlows {
    /** Flat worlds get a stone floor this far around the spawn, its top at y = -61. */
    private static final int FLOOR_RADIUS = 24;
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Starts an integrated server for a new world in saves/dirName (ticked by the client, on its thread) and
     * joins it: a server player with a connection to this client, and a client level following the server's blocks.
     */
    public void createFreshLevel(String dirName, LevelSettings settings, WorldOptions options,
            Function<WorldOptions, WorldPresets.Dimensions> dimensions, Screen parent) {
        Path dir = minecraft.getLevelSource().getBaseDir().resolve(dirName);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(dir);
        server.setDifficulty(settings.difficultySettings().difficulty(), false);
        ServerLevel serverLevel = server.overworld();
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        serverLevel.blockListener = pos -> level.receiveBlock(serverLevel, pos);
        // Only a flat preset gets any blocks, a stone floor one block thick; Minecraft generates
        // terrain from the chosen preset.
        if (dimensions.apply(options).flat()) {
            for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
                for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) {
                    serverLevel.setBlock(new BlockPos(x, -61, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        GameProfile profile = new GameProfile(minecraft.getUser().getProfileId(), minecraft.getUser().getName());
        LocalPlayer player = new LocalPlayer(level, profile);
        player.setPos(0.5, -60, 0.5);
        level.players().add(player);
        ServerPlayer twin = new ServerPlayer(server, serverLevel, profile);
        twin.setPos(0.5, -60, 0.5);
        if (settings.allowCommands()) {
            server.getPlayerList().op(profile);
        }
        minecraft.singleplayerServer = server;
        minecraft.level = level;
        minecraft.player = player;
        minecraft.connection = new ClientPacketListener();
        minecraft.connection.addPlayer(profile);
        PayloadChannels.setClientSender(() -> twin);
        server.getPlayerList().placeNewPlayer(twin);
        // The parent screen is not used, and no loading screen is shown; the world opens at once.
        minecraft.setScreen(null);
    }
}
