// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/** Creates and opens worlds. */
public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Not in the stand-in yet: the integrated server for a new world is still missing. */
    public void createFreshLevel(String dirName, LevelSettings settings, WorldOptions options,
            Function<WorldOptions, WorldPresets.Dimensions> dimensions, Screen parent) {
        throw new UnsupportedOperationException("The client stand-in cannot create worlds yet (" + dirName + ")");
    }
}
