// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** The server's level: forced chunks, chunk unloading, saved data and the per-tick update. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    /** Stand-in hook: the integrated client's level, told of every block change. */
    @Nullable
    public Consumer<BlockPos> blockListener;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /**
     * Only hands the position to blockListener; the real level passes the change to its chunk
     * source, which sends it to the players watching that chunk.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (blockListener != null) {
            blockListener.accept(pos);
        }
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Adds or removes a forced chunk (forcing loads it); true if the set changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = new ChunkPos(x, z).toLong();
        boolean changed = forced ? forcedChunks.add(key) : forcedChunks.remove(key);
        if (forced) {
            getChunk(x, z);
        }
        return changed;
    }

    public Set<Long> getForcedChunks() {
        return Collections.unmodifiableSet(forcedChunks);
    }

    /** Stand-in hook: unloads a loaded, not forced chunk; false otherwise. */
    public boolean unloadChunk(ChunkPos pos) {
        LevelChunk chunk = getChunkIfExists(pos);
        if (chunk == null || !chunk.isLoaded() || forcedChunks.contains(pos.toLong())) {
            return false;
        }
        chunk.unload();
        return true;
    }

    public LevelChunk loadChunk(ChunkPos pos) {
        return getChunk(pos.x, pos.z);
    }

    /**
     * Only advances game time, posts the post-tick event for each live entity and ticks block
     * entities; the real tick also runs weather, chunks and entity movement, and posts
     * EntityTickEvent.Pre too.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        tickBlockEntities();
    }
}
