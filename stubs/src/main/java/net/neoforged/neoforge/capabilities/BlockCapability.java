// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.Identifier;

/** Identity-compared capability key for blocks; C is the query context (e.g. the side). */
public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;

    private BlockCapability(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public Identifier name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
