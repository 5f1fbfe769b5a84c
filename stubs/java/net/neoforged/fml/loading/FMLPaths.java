// Stand-in for NeoForge 21.1 (FML): the game's directories.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The game directory (set by the launcher; the working directory by default) and its config folder. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root = Paths.get("").toAbsolutePath();

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Sets the game directory; the launcher calls this before constructing the mod. */
    public static void loadAbsolutePaths(Path gameDir) {
        root = gameDir.toAbsolutePath().normalize();
    }

    public Path get() {
        return relative.isEmpty() ? root : root.resolve(relative);
    }
}
