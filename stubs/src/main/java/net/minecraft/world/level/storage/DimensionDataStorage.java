// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved data of one level, in gzip NBT files <dir>/<id>.dat holding the value under "data". */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);

    private final Path dir;
    private final Map<String, Entry<?>> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            data.setDirty();
            cache.put(type.id(), new Entry<>(type, data));
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        Entry<?> cached = cache.get(type.id());
        if (cached != null) {
            return (T) cached.data();
        }
        Path file = dir.resolve(type.id() + ".dat");
        if (!Files.exists(file)) {
            return null;
        }
        try {
            Tag tag = NbtIo.readCompressed(file).get("data");
            T data = tag == null ? null : type.codec().decode(tag).orElse(null);
            if (data != null) {
                cache.put(type.id(), new Entry<>(type, data));
            }
            return data;
        } catch (Exception e) {
            LOGGER.error("Could not load saved data {}", file, e);
            return null;
        }
    }

    public void saveAll() {
        cache.values().forEach(this::save);
    }

    private <T extends SavedData> void save(Entry<T> entry) {
        if (!entry.data().isDirty()) {
            return;
        }
        Path file = dir.resolve(entry.type().id() + ".dat");
        try {
            // Only "data" is written. The game also stores a data version and upgrades old files
            // through its data fixers when loading.
            CompoundTag root = new CompoundTag();
            root.put("data", entry.type().codec().encode(entry.data()));
            Files.createDirectories(dir);
            NbtIo.writeCompressed(root, file);
            entry.data().setDirty(false);
        } catch (Exception e) {
            LOGGER.error("Could not save saved data {}", file, e);
        }
    }

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {
    }
}
