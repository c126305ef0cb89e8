// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A 16x16 column of blocks; toLong packs x in the low and z in the high 32 bits. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public long toLong() {
        return (x & 0xFFFFFFFFL) | (long) z << 32;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && x == c.x && z == c.z;
    }

    @Override
    public int hashCode() {
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
