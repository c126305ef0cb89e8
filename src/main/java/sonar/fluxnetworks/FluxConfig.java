/*
 * Holds the mod's tunable values as mutable static fields with built-in defaults, and overwrites
 * them once from a Java properties file when load is called. Each key missing from the file keeps
 * its current value, because that value is passed as the getProperty default and parsed back.
 * isBlacklisted compares an item's registry id, as text, against the split blacklist set.
 */
package sonar.fluxnetworks;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** Settings, read at start from {@code config/fluxnetworks.properties} when that file exists. */
public final class FluxConfig {

    /** Redstone dropped on obsidian over bedrock turns into flux dust. */
    public static boolean enableFluxRecipe = true;
    /** Whether devices may keep their chunk loaded. */
    public static boolean enableChunkLoading = true;
    /** Networks one player may own; negative for no limit. */
    public static int maximumPerPlayer = 3;
    /** Permission level needed to become a super admin. */
    public static int superAdminRequiredPermission = 2;
    /** Transfer limit of plugs, points and controllers, per tick. */
    public static long defaultLimit = 800_000;
    /**
     * Energy capacities of the three storage tiers, each overridable by a properties key of the
     * same name.
     */
    public static long basicCapacity = 1_000_000;
    public static long herculeanCapacity = 8_000_000;
    public static long gargantuanCapacity = 128_000_000;
    /** Items that wireless charging leaves alone, by id. */
    public static Set<String> chargingBlacklist = Set.of();

    private FluxConfig() {
    }

    public static boolean isBlacklisted(Item item) {
        // The registry id as text, e.g. "minecraft:stick", must match a blacklist entry exactly,
        // since nothing is trimmed or lower-cased here.
        return chargingBlacklist.contains(String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
    }

    static void load(Path file) {
        // A missing file, or a directory at that path, leaves every default untouched.
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            p.load(reader);
        } catch (IOException e) {
            FluxNetworks.LOGGER.warn("Could not read {}", file, e);
            return;
        }
        enableFluxRecipe = Boolean.parseBoolean(p.getProperty("enableFluxRecipe", String.valueOf(enableFluxRecipe)));
        enableChunkLoading = Boolean.parseBoolean(p.getProperty("enableChunkLoading", String.valueOf(enableChunkLoading)));
        maximumPerPlayer = Integer.parseInt(p.getProperty("maximumPerPlayer", String.valueOf(maximumPerPlayer)));
        superAdminRequiredPermission = Integer.parseInt(p.getProperty("superAdminRequiredPermission",
                String.valueOf(superAdminRequiredPermission)));
        defaultLimit = Long.parseLong(p.getProperty("defaultLimit", String.valueOf(defaultLimit)));
        basicCapacity = Long.parseLong(p.getProperty("basicCapacity", String.valueOf(basicCapacity)));
        herculeanCapacity = Long.parseLong(p.getProperty("herculeanCapacity", String.valueOf(herculeanCapacity)));
        gargantuanCapacity = Long.parseLong(p.getProperty("gargantuanCapacity", String.valueOf(gargantuanCapacity)));
        // Spaces around commas are allowed: " a:b , c:d " trims to "a:b , c:d" and splits into
        // "a:b" and "c:d". An absent or blank key gives the empty set.
        String blacklist = p.getProperty("chargingBlacklist", "").trim();
        chargingBlacklist = blacklist.isEmpty() ? Set.of() : Set.of(blacklist.split("\\s*,\\s*"));
    }
}
