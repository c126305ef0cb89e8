// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.util;

import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtil {
    private FileUtil() {
    }

    /** name, or name (N) with the lowest N, such that dir holds no file name + extension yet. */
    public static String findAvailableName(Path dir, String name, String extension) {
        String candidate = name;
        for (int i = 1; Files.exists(dir.resolve(candidate + extension)); i++) {
            candidate = name + " (" + i + ")";
        }
        return candidate;
    }
}
