// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

/** Saved as data/<id>.dat in the world. */
public record SavedDataType<T extends SavedData>(String id, Supplier<T> constructor, Codec<T> codec) {
}
