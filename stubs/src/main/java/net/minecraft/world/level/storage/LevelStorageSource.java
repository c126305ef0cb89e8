// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

/** The folder holding the saved worlds. */
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public Path getBaseDir() {
        return baseDir;
    }
}
