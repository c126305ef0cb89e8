// Stand-in for the host (DataFixerUpper): plain replacement, only the members the project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** Converts values to and from tags; decode is empty when the tag doesn't fit. */
public interface Codec<A> {
    Tag encode(A value);

    /**
     * Gives Optional without an error message; DataFixerUpper decodes into a DataResult carrying
     * one.
     */
    Optional<A> decode(Tag tag);

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> encode(from.apply(b)), t -> decode(t).map(to));
    }

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, Optional<A>> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public Optional<A> decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }
}
