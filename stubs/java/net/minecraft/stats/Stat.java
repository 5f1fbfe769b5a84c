// Stand-in for Minecraft 1.21.1: one statistic (a type and the value it counts for).
package net.minecraft.stats;

/** A statistic, e.g. "times this item was used". */
public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
