// Stand-in for Minecraft 1.21.1: read access to registries, handed to save/load code.
package net.minecraft.core;

/** Registry lookups; the stand-in's save/load code only passes the provider along. */
public interface HolderLookup<T> {
    /** Gives access to the registries (a {@link RegistryAccess} is one). */
    interface Provider {
    }
}
