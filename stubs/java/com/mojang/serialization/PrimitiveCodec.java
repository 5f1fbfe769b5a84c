// Stand-in for DataFixerUpper (Mojang): the codecs of booleans, strings and numbers.
package com.mojang.serialization;

/** One primitive kind, read and written through the ops. */
final class PrimitiveCodec<A> implements Codec<A> {
    /** The primitive kinds. */
    enum Kind { BOOL, STRING, INT, LONG, FLOAT, DOUBLE }

    private final Kind kind;

    PrimitiveCodec(Kind kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return switch (kind) {
            case BOOL -> (DataResult<A>) ops.getBooleanValue(input);
            case STRING -> (DataResult<A>) ops.getStringValue(input);
            default -> ops.getNumberValue(input).map(n -> (A) convert(n));
        };
    }

    private Number convert(Number n) {
        return switch (kind) {
            case INT -> n.intValue();
            case LONG -> n.longValue();
            case FLOAT -> n.floatValue();
            default -> n.doubleValue();
        };
    }

    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return DataResult.success(switch (kind) {
            case BOOL -> ops.createBoolean((Boolean) value);
            case STRING -> ops.createString((String) value);
            // Every number kind is written through createNumeric, where DataFixerUpper calls each
            // kind's own method, such as createInt.
            default -> ops.createNumeric((Number) value);
        });
    }

    @Override
    public String toString() {
        return kind.name();
    }
}
