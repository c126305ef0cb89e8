// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
