// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putIntArray(String key, int[] value);

    <T> void store(String key, Codec<T> codec, T value);

    ValueOutput child(String key);
}
