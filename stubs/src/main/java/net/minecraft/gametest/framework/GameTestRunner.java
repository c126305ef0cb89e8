// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Runs tests one after another, each in its own area of the overworld, ticking the server. */
public final class GameTestRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameTestRunner.class);
    private static final int SPACING = 1024;

    private GameTestRunner() {
    }

    /** Returns {passed, failed}. */
    public static int[] runAll(MinecraftServer server, Map<Identifier, GameTestInstance> tests,
            Registry<Consumer<GameTestHelper>> functions) {
        int passed = 0;
        int failed = 0;
        int index = 0;
        for (Map.Entry<Identifier, GameTestInstance> entry : tests.entrySet()) {
            // No structure is placed and the area is not cleared, unlike Minecraft, which builds
            // each test's structure first and runs batches in parallel.
            GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(index++ * SPACING, 64, 0));
            String error = run(server, entry.getValue(), helper, functions);
            for (ServerPlayer player : helper.mockPlayers) {
                server.getPlayerList().remove(player);
            }
            if (error == null) {
                passed++;
                LOGGER.info("[gametest] PASS {} ({} ticks)", entry.getKey(), helper.getTick());
            } else {
                failed++;
                LOGGER.error("[gametest] FAIL {} at tick {}: {}", entry.getKey(), helper.getTick(), error);
            }
        }
        return new int[] {passed, failed};
    }

    private static String run(MinecraftServer server, GameTestInstance test, GameTestHelper helper,
            Registry<Consumer<GameTestHelper>> functions) {
        int maxTicks = test.info().maxTicks();
        try {
            test.run(helper, functions);
            while (!helper.hasSucceeded()) {
                if (helper.getTick() >= maxTicks) {
                    return "not done after " + maxTicks + " ticks";
                }
                server.tickServer();
                helper.tick();
            }
            return null;
        } catch (GameTestAssertException e) {
            return e.getMessage();
        } catch (RuntimeException | AssertionError e) {
            LOGGER.error("[gametest] exception", e);
            return e.toString();
        }
    }
}
