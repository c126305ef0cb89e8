// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** Reads from a CompoundTag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    /**
     * Takes only the tag, with no problem reporter or registry lookup, unlike Minecraft's reader,
     * which is built from those too.
     */
    public TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }
}
