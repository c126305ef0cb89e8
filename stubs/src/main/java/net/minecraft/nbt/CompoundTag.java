// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

/** String-keyed map of tags, kept in insertion order. */
public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy,
            t -> t instanceof CompoundTag c ? Optional.of(c.copy()) : Optional.empty());

    /**
     * Keys keep insertion order here, so write() and toString() list them in the order they were
     * put; Minecraft's CompoundTag uses a hash map, so nothing should rely on key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Nullable
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putByte(String key, byte v) {
        put(key, new ByteTag(v));
    }

    public void putInt(String key, int v) {
        put(key, new IntTag(v));
    }

    public void putLong(String key, long v) {
        put(key, new LongTag(v));
    }

    public void putBoolean(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public void putString(String key, String v) {
        put(key, new StringTag(v));
    }

    public void putLongArray(String key, long[] v) {
        put(key, new LongArrayTag(v));
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encode(value));
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = get(key);
        return t == null ? Optional.empty() : codec.decode(t);
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getByteOr(String key, byte def) {
        return tags.get(key) instanceof NumericTag t ? t.box().byteValue() : def;
    }

    public int getIntOr(String key, int def) {
        return tags.get(key) instanceof NumericTag t ? t.box().intValue() : def;
    }

    public long getLongOr(String key, long def) {
        return tags.get(key) instanceof NumericTag t ? t.box().longValue() : def;
    }

    public boolean getBooleanOr(String key, boolean def) {
        return tags.get(key) instanceof NumericTag t ? t.box().byteValue() != 0 : def;
    }

    public String getStringOr(String key, String def) {
        return tags.get(key) instanceof StringTag s ? s.value() : def;
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public Optional<long[]> getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag a ? Optional.of(a.getAsLongArray()) : Optional.empty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints the Java map form, such as {a=IntTag[value=1]}, not the SNBT text Minecraft's
        // toString gives.
        return tags.toString();
    }
}
