// Stand-in for NeoForge 21.1 (FML): which mods are loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** The loaded mod ids as the launcher set them (none by default). */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Replaces the set of loaded mod ids; the launcher calls this. */
    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
