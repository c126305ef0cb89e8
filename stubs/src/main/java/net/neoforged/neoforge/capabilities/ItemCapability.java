// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;

/** Identity-compared capability key; C is the query context (e.g. the side). */
public final class ItemCapability<T, C> {

    private ItemCapability() {
    }

    public static <T, C> ItemCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        // A new key on every call; NeoForge shares one per name.
        return new ItemCapability<>();
    }
}
