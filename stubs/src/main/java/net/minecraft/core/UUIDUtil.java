// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.IntArrayTag;

public final class UUIDUtil {
    /** A UUID as four ints, most significant first. */
    public static final Codec<UUID> CODEC = Codec.of(u -> new IntArrayTag(new int[] {
            (int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
            (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()}),
            t -> t instanceof IntArrayTag a && a.getAsIntArray().length == 4
                    ? Optional.of(new UUID(join(a.getAsIntArray()[0], a.getAsIntArray()[1]),
                            join(a.getAsIntArray()[2], a.getAsIntArray()[3])))
                    : Optional.empty());

    private UUIDUtil() {}

    private static long join(int high, int low) {
        return (long) high << 32 | (low & 0xFFFFFFFFL);
    }
}
