// Stand-in for NeoForge 21.1 (FML): one loaded mod, with its bus and configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Made by the launcher for the mod and handed to its constructor. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public String getNamespace() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Registers the spec as {@code config/<modid>-<type>.toml} under the game directory and loads it
     * at once: written with the defaults when absent, corrected when out of range.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId);
        configs.add(config);
        spec.load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
    }

    /** Reads every registered config file again; the launcher calls it at each new start. */
    public void loadConfigs() {
        for (ModConfig config : configs) {
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        }
    }
}
