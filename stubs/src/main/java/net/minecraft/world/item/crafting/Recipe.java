// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.item.crafting;

/** A recipe read from a data file. */
public interface Recipe<T> {
}
