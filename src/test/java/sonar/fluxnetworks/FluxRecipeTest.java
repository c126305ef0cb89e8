/*
 * Starts a real game test server in a temporary folder for each test and checks the in-world
 * recipe. Five redstone dropped on obsidian that stands on bedrock become five flux dust after one
 * server tick. Over stone, or with enableFluxRecipe off, they stay redstone.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.startup.GameTestServer;

import sonar.fluxnetworks.register.FluxRegistry;

class FluxRecipeTest {

    @TempDir
    Path dir;

    /** Obsidian on {@code base} at column x, and 5 redstone lying on the obsidian. */
    private static ItemEntity drop(ServerLevel level, int x, Block base) {
        // Base at y 0, obsidian at y 1, and the item spawned at y 2 above the block's centre.
        level.setBlockAndUpdate(new BlockPos(x, 0, 0), base.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(x, 1, 0), Blocks.OBSIDIAN.defaultBlockState());
        ItemEntity item = new ItemEntity(level, x + 0.5, 2, 0.5, new ItemStack(Items.REDSTONE, 5));
        level.addFreshEntity(item);
        return item;
    }

    @Test
    void redstoneOnObsidianOverBedrockBecomesFluxDust() {
        MinecraftServer server = GameTestServer.startServer(dir);
        ItemEntity item = drop(server.overworld(), 0, Blocks.BEDROCK);
        // One tick is enough for the conversion, and the stack count of 5 carries over.
        server.tickServer();
        server.stop();
        assertTrue(item.getItem().is(FluxRegistry.FLUX_DUST.get()));
        assertEquals(5, item.getItem().getCount());
    }

    @Test
    void nothingHappensOverStoneOrWithTheRecipeOff() {
        MinecraftServer server = GameTestServer.startServer(dir);
        ItemEntity overStone = drop(server.overworld(), 0, Blocks.STONE);
        server.tickServer();
        // The flag is global, so the finally block restores it and stops the server even when an
        // assertion fails.
        FluxConfig.enableFluxRecipe = false;
        try {
            // Column 4 keeps this drop apart from the one at column 0.
            ItemEntity off = drop(server.overworld(), 4, Blocks.BEDROCK);
            server.tickServer();
            for (ItemEntity item : new ItemEntity[] {overStone, off}) {
                assertTrue(item.getItem().is(Items.REDSTONE));
                assertEquals(5, item.getItem().getCount());
            }
        } finally {
            FluxConfig.enableFluxRecipe = true;
            server.stop();
        }
    }
}
