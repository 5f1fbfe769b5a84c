// Stand-in for DataFixerUpper (Mojang): how codecs read and write one data format (JSON here).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** Creates and takes apart values of the format {@code T}. */
public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in order. */
    DataResult<Map<String, T>> getMap(T input);

}
