// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.color.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The registered block colour handlers. */
public class BlockColors {
    private final Map<Block, BlockColor> colors = new ConcurrentHashMap<>();

    public void register(BlockColor color, Block... blocks) {
        for (Block b : blocks) {
            colors.put(b, color);
        }
    }

    /** The handler's tint, or -1 (untinted) when the block has none. */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        BlockColor c = colors.get(state.getBlock());
        return c == null ? -1 : c.getColor(state, level, pos, tintIndex);
    }
}
