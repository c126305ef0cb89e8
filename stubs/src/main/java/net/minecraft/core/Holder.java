// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.core;

public interface Holder<T> {
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }
}
