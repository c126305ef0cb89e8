// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String sub;

    FMLPaths(String sub) {
        this.sub = sub;
    }

    /** Game dir from -Dfluxnetworks.gamedir (default "run"); created on demand. */
    public Path get() {
        Path p = Path.of(System.getProperty("fluxnetworks.gamedir", "run")).resolve(sub).toAbsolutePath();
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
