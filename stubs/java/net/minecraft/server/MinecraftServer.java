// Stand-in for Minecraft 1.21.1: the game server: levels, players, data, the tick loop and stopping.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server, made by the launcher (or a test) in a run directory. Making it loads the data
 * (damage types, biomes, recipes, advancements) and builds the overworld; {@link #tickServer()} runs
 * one tick; {@link #stopServer()} saves and posts {@link ServerStoppedEvent}. Saved data lives in
 * {@code <run dir>/world/data}.
 */
public class MinecraftServer {
    /** The default layers of the flat overworld: bedrock at y -64, stone, three dirt, grass at y 63. */
    public static final List<BlockState> DEFAULT_LAYERS = defaultLayers();

    private final RegistryAccess.Frozen registries;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running = true;
    @Nullable
    private GameProfile singleplayerProfile;

    public MinecraftServer(Path runDir) {
        this(runDir, DEFAULT_LAYERS);
    }

    /** A server whose flat overworld has the given layers from y -64 upward. */
    public MinecraftServer(Path runDir, List<BlockState> layers) {
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        biomes.register(Biomes.PLAINS, new Biome(0.8F));
        biomes.register(Biomes.DESERT, new Biome(2.0F));
        biomes.register(Biomes.SWAMP, new Biome(0.8F));
        biomes.register(Biomes.MANGROVE_SWAMP, new Biome(0.8F));
        biomes.bindTags();
        registries = new RegistryAccess.ImmutableRegistryAccess(List.of(
                MappedRegistry.fromData(Registries.DAMAGE_TYPE, DamageType.CODEC), biomes));
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, layers,
                biomes.getHolderOrThrow(Biomes.PLAINS), runDir.resolve("world").resolve("data"));
        levels.put(Level.OVERWORLD, overworld);
        playerList = new PlayerList(this);
        recipeManager.load();
        advancements.load();
    }

    private static List<BlockState> defaultLayers() {
        List<BlockState> layers = new ArrayList<>();
        layers.add(Blocks.BEDROCK.defaultBlockState());
        layers.addAll(Collections.nCopies(123, Blocks.STONE.defaultBlockState()));
        layers.addAll(Collections.nCopies(3, Blocks.DIRT.defaultBlockState()));
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        return List.copyOf(layers);
    }

    public RegistryAccess.Frozen registryAccess() {
        return registries;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    /** The console's command source: permission 4, at the world origin's surface. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(CommandSource.CONSOLE,
                new Vec3(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5),
                level, 4, "Server", this, null);
    }

    public void setSingleplayerProfile(@Nullable GameProfile profile) {
        singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && singleplayerProfile.getName().equals(profile.getName());
    }

    /** One tick: {@link ServerTickEvent.Pre}, every level's tick, {@link ServerTickEvent.Post}; saves every 6000 ticks. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        if (tickCount % 6000 == 0) {
            saveAll();
        }
    }

    /** Writes every level's dirty saved data and its times. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }

    /** Saves, stops and posts {@link ServerStoppedEvent}; a second call does nothing. */
    public void stopServer() {
        if (!running) {
            return;
        }
        running = false;
        saveAll();
        System.out.println("[Server] Stopping the server");
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
