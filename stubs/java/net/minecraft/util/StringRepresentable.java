// Stand-in for Minecraft 1.21.1: a value with a stable lower-case name, e.g. for enum codecs and block properties.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Has a serialized name. */
public interface StringRepresentable {
    String getSerializedName();

    /** A codec reading and writing the enum constants by their serialized names. */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Enum constants by serialized name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new HashMap<>();

        EnumCodec(E[] values) {
            for (E e : values) byName.put(e.getSerializedName(), e);
        }

        public E byName(String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(String name, E fallback) {
            E e = byName(name);
            return e != null ? e : fallback;
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                E e = byName(s);
                return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + s);
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
            return DataResult.success(ops.createString(value.getSerializedName()));
        }
    }
}
