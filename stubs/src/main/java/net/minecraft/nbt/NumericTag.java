// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.nbt;

/** Any number tag; CompoundTag's numeric getters accept every kind. */
public interface NumericTag extends Tag {
    Number box();

    @Override
    default Tag copy() {
        return this;
    }
}
