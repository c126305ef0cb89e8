// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.codec;

import java.io.IOException;
import java.io.UncheckedIOException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public final class ByteBufCodecs {
    /** A compound tag in binary tag form (see NbtIo). */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (b, tag) -> {
                try {
                    // Keeps the file form's empty root name; Minecraft's network form writes no
                    // root name, so these bytes differ from its packets.
                    NbtIo.write(tag, new ByteBufOutputStream(b));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            },
            b -> {
                try {
                    return NbtIo.read(new ByteBufInputStream(b));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });

    private ByteBufCodecs() {}
}
