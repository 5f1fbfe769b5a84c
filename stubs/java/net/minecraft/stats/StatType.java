// Stand-in for Minecraft 1.21.1: a kind of statistic, one stat per counted value.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** Makes and keeps one {@link Stat} per value. */
public final class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    StatType(String name) {
        this.name = name;
    }

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    @Override
    public String toString() {
        return name;
    }
}
