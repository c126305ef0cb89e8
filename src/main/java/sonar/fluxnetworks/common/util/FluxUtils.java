/*
 * Gathers stateless helpers for the mod: finding the face that joins two adjacent block positions,
 * turning energy and counters into short display strings, checking network name and password
 * input, saving and loading a dimension-plus-position pair in NBT, and scaling a packed RGB
 * colour. The two shared DecimalFormat instances are the only mutable state, and each use locks
 * its instance because DecimalFormat is not thread-safe.
 */
package sonar.fluxnetworks.common.util;

import java.text.DecimalFormat;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Small shared helpers: sided neighbour lookup, compact number formatting, network name and
 * password limits and global-position persistence.
 */
public final class FluxUtils {

    /**
     * Direction.values() builds a new array on each call, so this keeps one copy to reuse.
     */
    public static final Direction[] DIRECTIONS = Direction.values();

    public static final UUID NIL_UUID = new UUID(0, 0);

    private FluxUtils() {}

    /**
     * @return the direction from {@code source} to {@code target}, or null if they aren't
     * axis neighbours.
     */
    @Nullable
    public static Direction getBlockDirection(BlockPos source, BlockPos target) {
        BlockPos offset = target.subtract(source);
        // A Manhattan distance of exactly 1 means a unit step on one axis: (1,0,-1) sums to 2 and
        // is rejected, and equal positions sum to 0.
        if (Math.abs(offset.getX()) + Math.abs(offset.getY()) + Math.abs(offset.getZ()) != 1) {
            return null;
        }
        // A unit offset always matches one direction exactly, so the null fallback is never
        // returned here.
        return Direction.getNearest(offset.getX(), offset.getY(), offset.getZ(), null);
    }

    private static final String[] UNITS = {"", "K", "M", "G", "T", "P", "E"};
    private static final DecimalFormat COMPACT = new DecimalFormat("#,##0.##");
    private static final DecimalFormat GROUPED = new DecimalFormat("#,##0");

    /** Formats a large number with an SI suffix: {@code 1234567 -> "1.23 M"}. */
    public static String compact(long value) {
        double v = Math.abs((double) value);
        int unit = 0;
        // Divides by 1000 until below 1000 or the last unit is reached: 1234567 becomes 1234.567,
        // then 1.234567 with unit 2 ("M"). Long.MAX_VALUE stops at about 9.22 "E".
        while (v >= 1000 && unit < UNITS.length - 1) {
            v /= 1000;
            unit++;
        }
        String number;
        String sign;
        synchronized (COMPACT) {
            number = COMPACT.format(v);
            // The sign comes from the original value because v is the absolute value; zero gives
            // "0 " with an empty unit.
            sign = value < 0 ? "-" : "";
        }
        return sign + number + " " + UNITS[unit];
    }

    public static String energy(long fe) {
        return compact(fe) + "FE";
    }

    public static String rate(long fePerTick) {
        return compact(fePerTick) + "FE/t";
    }

    /** Thousands-separated number, for exact statistics counters. */
    public static String grouped(long value) {
        synchronized (GROUPED) {
            return GROUPED.format(value);
        }
    }

    public static boolean isBadNetworkName(String name) {
        return name.isBlank() || name.length() > 24;
    }

    public static boolean isBadPassword(String password) {
        if (password.isEmpty() || password.length() > 16) {
            return true;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Rejects ASCII control characters and DEL; non-ASCII characters are allowed.
            if (c < 32 || c == 127) {
                return true;
            }
        }
        return false;
    }

    public static void writeGlobalPos(CompoundTag compoundTag, GlobalPos globalPos) {
        compoundTag.putString("dim", globalPos.dimension().identifier().toString());
        compoundTag.putLong("pos", globalPos.pos().asLong());
    }

    @Nullable
    public static GlobalPos readGlobalPos(CompoundTag compoundTag) {
        // A missing or unparsable "dim" returns null; a missing "pos" decodes 0 as the origin.
        Identifier loc = compoundTag.contains("dim") ? Identifier.tryParse(compoundTag.getStringOr("dim", "")) : null;
        return loc == null ? null : GlobalPos.of(ResourceKey.create(Registries.DIMENSION, loc),
                BlockPos.of(compoundTag.getLongOr("pos", 0)));
    }

    /** Multiplies each RGB channel by {@code factor}, clamped to 255. */
    public static int getModifiedColor(int color, float factor) {
        // Alpha bits are dropped. With 0x295E8A and factor 2, the channels 41, 94 and 138 become
        // 82, 188 and 255 (clamped from 276), giving 0x52BCFF.
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((color & 0xFF) * factor));
        return (r << 16) | (g << 8) | b;
    }
}
