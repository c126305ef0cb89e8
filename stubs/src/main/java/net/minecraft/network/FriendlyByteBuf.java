// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;

/** A ByteBuf that delegates to another one (indices included) and adds the game's encodings. */
public class FriendlyByteBuf extends WrappedByteBuf {
    private static final int MAX_UTF = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarLong too big");
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_UTF);
    }

    /** Writes the UTF-8 byte length as a varint, then the bytes; throws when s has more than maxLength chars. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too long (" + bytes.length + " bytes)");
        }
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_UTF);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3 || n > readableBytes()) {
            throw new IllegalArgumentException("Bad string length " + n);
        }
        String s = toString(readerIndex(), n, StandardCharsets.UTF_8);
        skipBytes(n);
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /** A compound in binary tag form, or a single zero byte for null. */
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        if (tag == null) {
            writeByte(Tag.TAG_END);
        } else if (tag instanceof CompoundTag c) {
            ByteBufCodecs.COMPOUND_TAG.encode(this, c);
        } else {
            throw new IllegalArgumentException("Only compound tags can be sent, got type " + tag.getId());
        }
        return this;
    }

    @Nullable
    public CompoundTag readNbt() {
        if (getByte(readerIndex()) == Tag.TAG_END) {
            skipBytes(1);
            return null;
        }
        return ByteBufCodecs.COMPOUND_TAG.decode(this);
    }
}
