// Stand-in for Minecraft 1.21.1: a fixed-size list that holds no nulls, filled with a default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final Object[] values;
    private final E defaultValue;

    private NonNullList(int size, E defaultValue) {
        this.values = new Object[size];
        this.defaultValue = Objects.requireNonNull(defaultValue);
        Arrays.fill(values, defaultValue);
    }

    /**
     * This stub has only this fixed-size factory; Minecraft's NonNullList also offers create() for
     * a growable list and of().
     */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(size, defaultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) values[index];
    }

    @Override
    public E set(int index, E value) {
        E old = get(index);
        values[index] = Objects.requireNonNull(value);
        return old;
    }

    @Override
    public int size() {
        return values.length;
    }

    /** Refills every slot with the default. */
    @Override
    public void clear() {
        Arrays.fill(values, defaultValue);
    }
}
