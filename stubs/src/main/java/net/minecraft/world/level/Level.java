// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.CapabilityRegistry;

/** Blocks and block entities in chunks, plus loose entities. Any block access loads the chunk. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public abstract List<? extends Player> players();

    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = chunks.computeIfAbsent(pos.toLong(), k -> new LevelChunk(this));
        chunk.load();
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        ChunkPos chunk = ChunkPos.containing(pos);
        return getChunk(chunk.x, chunk.z);
    }

    /** The chunk without loading it; null if it was never created. */
    @Nullable
    protected LevelChunk getChunkIfExists(ChunkPos pos) {
        return chunks.get(pos.toLong());
    }

    public boolean isLoaded(BlockPos pos) {
        LevelChunk chunk = getChunkIfExists(ChunkPos.containing(pos));
        return chunk != null && chunk.isLoaded();
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos);
    }

    /**
     * The flags only reach sendBlockUpdated. Unlike the game, a change here triggers no neighbour
     * or shape updates and no onPlace or onRemove calls.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getChunkAt(pos).setBlockState(pos, state);
        if (old == null) {
            return false;
        }
        sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * This stub always leaves air and ignores isMoving. The game puts the block's fluid in its
     * place, so a waterlogged block would leave water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /** Removes the block; on the server its drops (computed before removal) become item entities. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        List<ItemStack> drops = drop && this instanceof ServerLevel server
                ? state.getBlock().getDrops(state, server, pos, getBlockEntity(pos)) : List.of();
        boolean removed = removeBlock(pos, false);
        Vec3 center = pos.getCenter();
        for (ItemStack stack : drops) {
            if (!stack.isEmpty()) {
                // Drops appear at the exact block centre. The game scatters them with a random
                // offset and also plays the block-break effect.
                addFreshEntity(new ItemEntity(this, center.x, center.y, center.z, stack));
            }
        }
        return removed;
    }

    /** Hook for block change syncing; nothing to do without a client. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        BlockState state = getBlockState(pos);
        return CapabilityRegistry.lookupBlock(capability, this, pos, state, getBlockEntity(pos), context);
    }

    /**
     * This stub always accepts the entity and returns true. The game can refuse an entity, for
     * example one whose UUID is already present.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players());
        for (Entity e : all) {
            // This stub tests only the entity's position point. The game tests the entity's
            // bounding box against the box, so entities near the edge can be matched differently.
            if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position())) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** Ticks every block entity of the loaded chunks whose block gives a ticker. */
    protected void tickBlockEntities() {
        List<BlockEntity> ticking = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            if (chunk.isLoaded()) {
                ticking.addAll(chunk.getBlockEntities().values());
            }
        }
        for (BlockEntity be : ticking) {
            LevelChunk chunk = getChunkIfExists(ChunkPos.containing(be.getBlockPos()));
            if (!be.isRemoved() && chunk != null && chunk.isLoaded() && chunk.getBlockEntity(be.getBlockPos()) == be) {
                tickBlockEntity(be);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (state.getBlock() instanceof EntityBlock block) {
            // This stub looks up the ticker on every tick, whereas the game fetches it once when
            // the block entity is added to its chunk.
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
            if (ticker != null) {
                ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }
}
