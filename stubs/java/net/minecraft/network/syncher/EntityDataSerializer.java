// Stand-in for Minecraft 1.21.1: the type of a synched entity value (networking is inert).
package net.minecraft.network.syncher;

/** Marks the value type of an {@link EntityDataAccessor}. */
public interface EntityDataSerializer<T> {
    /** A copy of the value, for mutable types. */
    default T copy(T value) {
        return value;
    }
}
