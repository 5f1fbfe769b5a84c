// Stand-in for Minecraft 1.21.1: the type of one piece of data an item stack may carry.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

/** Compared by identity; the registry gives it its name. */
public final class DataComponentType<T> {
    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
