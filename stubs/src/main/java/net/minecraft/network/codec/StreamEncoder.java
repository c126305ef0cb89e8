// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<B, V> {
    void encode(B buf, V value);
}
