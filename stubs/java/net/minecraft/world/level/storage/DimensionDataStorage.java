// Stand-in for Minecraft 1.21.1: a level's saved data, kept as NBT files in one directory.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Loads {@code <dir>/<name>.dat} on first use and writes every dirty entry on {@link #save()}. */
public class DimensionDataStorage {
    private final Path dir;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir, HolderLookup.Provider registries) {
        this.dir = dir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                    data = factory.deserializer().apply(root.getCompound("data"), registries);
                } catch (IOException e) {
                    // An unreadable file throws here; the game instead logs the error and hands
                    // back fresh data from the factory.
                    throw new UncheckedIOException("Could not read " + file, e);
                }
            } else {
                data = factory.constructor().get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry and clears its mark. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            // The game also writes a DataVersion beside the data tag and upgrades old files when
            // reading them; this stub does neither.
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            try {
                Files.createDirectories(dir);
                NbtIo.writeCompressed(root, dir.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write " + name, e);
            }
            data.setDirty(false);
        });
    }
}
