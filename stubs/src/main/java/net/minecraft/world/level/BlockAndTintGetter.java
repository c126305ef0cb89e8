// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** What a block colour handler may read around a block. */
public interface BlockAndTintGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);
}
