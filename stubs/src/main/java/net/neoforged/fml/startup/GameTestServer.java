// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.fml.startup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

/** Starts a dedicated server in a temporary directory and runs every registered game test. */
public final class GameTestServer {
    private GameTestServer() {
    }

    public static void main(String[] args) throws IOException {
        Path dir = Files.createTempDirectory("fluxnetworks-gametest");
        if (System.getProperty("fluxnetworks.gamedir") == null) {
            System.setProperty("fluxnetworks.gamedir", dir.toString());
        }
        MinecraftServer server = startServer(dir.resolve("world"));
        int[] result = GameTestRunner.runAll(server, Loader.gameTests(), BuiltInRegistries.TEST_FUNCTION);
        server.stop();
        System.out.println(result[0] + " passed, " + result[1] + " failed");
        System.exit(result[1] == 0 && result[0] > 0 ? 0 : 1);
    }

    public static MinecraftServer startServer(Path worldDir) {
        Loader.loadMods(Dist.DEDICATED_SERVER);
        return new MinecraftServer(worldDir);
    }
}
