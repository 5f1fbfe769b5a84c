// Stand-in for Minecraft 1.21.1: encodes and decodes a value on a network buffer (networking is inert).
package net.minecraft.network.codec;

import java.util.function.Function;

import com.mojang.datafixers.util.Function4;

/** Writes and reads a value on a buffer; the stand-in's primitive codecs carry no data. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    /** A codec that writes nothing and reads the value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return value;
            }

            @Override
            public void encode(B buffer, V v) {
            }
        };
    }

    /** Four fields in order, then the constructor. */
    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            Function4<T1, T2, T3, T4, C> make) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                return make.apply(c1.decode(buffer), c2.decode(buffer), c3.decode(buffer), c4.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                c1.encode(buffer, g1.apply(value));
                c2.encode(buffer, g2.apply(value));
                c3.encode(buffer, g3.apply(value));
                c4.encode(buffer, g4.apply(value));
            }
        };
    }

    /** Turns a codec of S into a codec of T, e.g. a list codec. */
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }
}
