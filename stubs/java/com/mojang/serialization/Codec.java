// Stand-in for DataFixerUpper (Mojang): a two-way converter between a Java type and a data format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Decodes ({@link #parse}) and encodes ({@link #encodeStart}) values of {@code A}. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Boolean> BOOL = new PrimitiveCodec<>(PrimitiveCodec.Kind.BOOL);
    Codec<String> STRING = new PrimitiveCodec<>(PrimitiveCodec.Kind.STRING);
    Codec<Integer> INT = new PrimitiveCodec<>(PrimitiveCodec.Kind.INT);
    Codec<Long> LONG = new PrimitiveCodec<>(PrimitiveCodec.Kind.LONG);
    Codec<Float> FLOAT = new PrimitiveCodec<>(PrimitiveCodec.Kind.FLOAT);
    Codec<Double> DOUBLE = new PrimitiveCodec<>(PrimitiveCodec.Kind.DOUBLE);

    /** The field {@code name} of a map holding this value; absent is an error. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input.keySet())
                        : self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<java.util.Map<String, T>> encode(A value, DynamicOps<T> ops, java.util.Map<String, T> out) {
                return self.encodeStart(ops, value).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    /** An optional field: absent is empty; present but invalid is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty())
                        : self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<java.util.Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops,
                                                                  java.util.Map<String, T> out) {
                if (value.isEmpty()) return DataResult.success(out);
                return self.encodeStart(ops, value.get()).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }

    /** An optional field with a default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    /** A list of {@code min} to {@code max} elements. */
    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> list = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, element);
                        // Stops at the first element that fails and returns only its message, with
                        // no partial list. DataFixerUpper's list codec instead reads the remaining
                        // elements and keeps those that decoded as a partial result.
                        if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                        list.add(r.result().orElseThrow());
                    }
                    return sizeCheck(list, min, max);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                    out.add(r.result().orElseThrow());
                }
                return sizeCheck(value, min, max).map(l -> ops.createList(out.stream()));
            }
        };
    }

    private static <A> DataResult<List<A>> sizeCheck(List<A> list, int min, int max) {
        if (list.size() < min) return DataResult.error(() -> "List is too short: " + list.size() + ", expected range [" + min + "-" + max + "]");
        if (list.size() > max) return DataResult.error(() -> "List is too long: " + list.size() + ", expected range [" + min + "-" + max + "]");
        return DataResult.success(list);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> self.encodeStart(ops, a));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    /** A codec that decodes anything to the value and encodes to an empty value. */
    static <A> Codec<A> unit(Supplier<A> value) {
        // Unlike DataFixerUpper, where the unit codec first reads its input as a map and fails on
        // anything else, this stub's parse ignores the input entirely.
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A a) {
                return DataResult.success(ops.empty());
            }
        };
    }
}
