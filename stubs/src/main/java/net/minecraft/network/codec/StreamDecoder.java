// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buf);
}
