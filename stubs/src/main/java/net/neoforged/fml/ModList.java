// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("neoforge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** "curios" counts as loaded only with -Dfluxnetworks.curios=true. */
    public boolean isLoaded(String modId) {
        // NeoForge answers only from the mods actually found, with no property switch.
        return loaded.contains(modId) || "curios".equals(modId) && Boolean.getBoolean("fluxnetworks.curios");
    }

    /** Called by the loader for every mod id found. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
