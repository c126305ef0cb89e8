// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldOptions;

public final class WorldPresets {
    /** The kind of terrain a new world gets. */
    public record Dimensions(boolean flat) {
    }

    private WorldPresets() {
    }

    public static Dimensions createFlatWorldDimensions(WorldOptions options) {
        // The options are ignored, and the result only marks the world as flat. The game builds
        // the actual flat-world dimension settings.
        return new Dimensions(true);
    }
}
