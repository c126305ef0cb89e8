// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** Three whole numbers: x y z. */
public final class BlockPosArgument implements ArgumentType<BlockPos> {

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockPos.class);
    }

    @Override
    public BlockPos parse(String[] words, int index) {
        // Plain integers only; Minecraft also accepts ~ relative and ^ local coordinates.
        return new BlockPos(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]),
                Integer.parseInt(words[index + 2]));
    }

    @Override
    public int size() {
        return 3;
    }
}
