// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Rotation;

/** Test settings; the stand-in runner uses maxTicks only. */
public record TestData<E>(E environment, Identifier structure, int maxTicks, int setupTicks, boolean required,
        Rotation rotation, boolean manualOnly, int maxAttempts, int requiredSuccesses, boolean skyAccess, int padding) {
}
