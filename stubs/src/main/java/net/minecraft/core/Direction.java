// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.core;

import javax.annotation.Nullable;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** The direction closest to the vector (x, y, z), or fallback for the zero vector. */
    @Nullable
    public static Direction getNearest(int x, int y, int z, @Nullable Direction fallback) {
        Direction best = fallback;
        long bestDot = 0;
        for (Direction d : values()) {
            long dot = (long) x * d.x + (long) y * d.y + (long) z * d.z;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }
}
