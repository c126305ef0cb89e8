// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A 16x16 column: block states (kept while unloaded) and live block entities (saved as tags while unloaded).
 */
public class LevelChunk {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, CompoundTag> saved = new LinkedHashMap<>();
    private boolean loaded;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** Sets the state, replacing the block entity; returns the old state, or null when nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return null;
        }
        pos = pos.immutable();
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        BlockEntity oldEntity = blockEntities.remove(pos);
        if (oldEntity != null) {
            oldEntity.setRemoved();
        }
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity created = block.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(level);
                blockEntities.put(pos, created);
                created.onLoad();
            }
        }
        return old;
    }

    /** Recreates the block entities from their saved tags, then calls onLoad on each. */
    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<BlockEntity> created = new ArrayList<>();
        saved.forEach((p, tag) -> {
            BlockState state = getBlockState(p);
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity be = block.newBlockEntity(p, state);
                if (be != null) {
                    be.setLevel(level);
                    be.loadWithComponents(tag);
                    blockEntities.put(p, be);
                    created.add(be);
                }
            }
        });
        saved.clear();
        created.forEach(BlockEntity::onLoad);
    }

    /** Saves every block entity to a tag, calls onChunkUnloaded and drops them. */
    public void unload() {
        if (!loaded) {
            return;
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            saved.put(be.getBlockPos(), be.saveWithoutMetadata());
            be.onChunkUnloaded();
        }
        blockEntities.clear();
        loaded = false;
    }
}
