// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** An immutable map of component values. */
public final class DataComponentMap implements DataComponentGetter {
    /**
     * Unlike the game's DataComponentMap, which is an interface, this stub is a final class that
     * wraps one plain map of component values.
     */
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    private final Map<DataComponentType<?>, Object> map;

    private DataComponentMap(Map<DataComponentType<?>, Object> map) {
        this.map = map;
    }

    public static DataComponentMap of(Map<DataComponentType<?>, Object> values) {
        return values.isEmpty() ? EMPTY : new DataComponentMap(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) map.get(type);
    }

    public Map<DataComponentType<?>, Object> asMap() {
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        /** A null value removes the component. */
        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) {
                map.remove(type);
            } else {
                map.put(type, value);
            }
            return this;
        }

        public DataComponentMap build() {
            return of(map);
        }
    }
}
