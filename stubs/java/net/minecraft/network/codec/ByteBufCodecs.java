// Stand-in for Minecraft 1.21.1: primitive network codecs (inert: networking carries no data here).
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

/** Primitive stream codecs; the stand-in's buffers hold nothing, so these write nothing and cannot read. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    public static final StreamCodec<Object, Boolean> BOOL = inert();
    public static final StreamCodec<Object, Integer> INT = inert();
    public static final StreamCodec<Object, Integer> VAR_INT = inert();
    public static final StreamCodec<Object, String> STRING_UTF8 = inert();

    /** A list of the element codec's values, written as a count then the elements. */
    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int n = VAR_INT.decode(buffer);
                List<V> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(element.decode(buffer));
                return list;
            }

            @Override
            public void encode(B buffer, List<V> value) {
                VAR_INT.encode(buffer, value.size());
                for (V v : value) element.encode(buffer, v);
            }
        };
    }

    private static <V> StreamCodec<Object, V> inert() {
        return new StreamCodec<>() {
            @Override
            public V decode(Object buffer) {
                throw new UnsupportedOperationException("Networking is inert in the stand-in");
            }

            @Override
            public void encode(Object buffer, V value) {
            }
        };
    }
}
