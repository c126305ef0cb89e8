// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static long clamp(long v, long min, long max) {
        return Math.min(Math.max(v, min), max);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }
}
