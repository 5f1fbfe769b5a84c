// Stand-in for Minecraft 1.21.1: a named block-state property with its finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block-state property: a name and the values it may take, in order. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** Every value, in a stable order; the first one is the default of a fresh definition. */
    public abstract List<T> getPossibleValues();

    /** The value's name as written in a block-state string or NBT. */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
