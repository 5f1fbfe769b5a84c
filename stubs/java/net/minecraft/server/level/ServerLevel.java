// Stand-in for Minecraft 1.21.1: the server's level: ticks time, block entities, random ticks and entities.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/** A level on the server, with its saved data and points of interest. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager(this);
    /** Random ticks per 4096 blocks per tick, as the game rule {@code randomTickSpeed}. */
    public int randomTickSpeed = 3;

    /** A level of the server; {@code dataDir} holds its saved data files. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, List<BlockState> layers,
                       Holder<Biome> biome, Path dataDir) {
        super(dimension, server.registryAccess(), false, layers, biome);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir, server.registryAccess());
        this.levelDat = dataDir.resolveSibling("level.dat");
        if (Files.exists(levelDat)) {
            try {
                CompoundTag data = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap()).getCompound("Data");
                gameTime = data.getLong("Time");
                dayTime = data.getLong("DayTime");
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + levelDat, e);
            }
        }
        updateSkyBrightness();
    }

    /** {@code level.dat} beside the data directory: the game and day time, kept over a restart. */
    private final Path levelDat;

    /** Writes the saved data and the level's times. */
    public void save() {
        dataStorage.save();
        CompoundTag data = new CompoundTag();
        data.putLong("Time", gameTime);
        data.putLong("DayTime", dayTime);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(levelDat.getParent());
            NbtIo.writeCompressed(root, levelDat);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + levelDat, e);
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    /** Particles sent during the current tick (drawn nowhere): the options, and the one player or null for all. */
    public final List<SentParticle> sentParticles = new ArrayList<>();

    public record SentParticle(ParticleOptions options, @Nullable ServerPlayer to) {
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(particle, null));
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force,
                                                             double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(particle, player));
        return true;
    }

    /**
     * One level tick: when every player has slept long enough the night is skipped to the next
     * morning and they all wake, then the sky is refreshed; game and day time advance, blocks that
     * ask for random ticks get them (on average {@link #randomTickSpeed} per 4096 blocks), block
     * entities run their tickers, then every entity runs {@code standInTick()}; removed entities
     * leave the level.
     */
    public void tick() {
        sentParticles.clear();
        List<ServerPlayer> players = players();
        if (!players.isEmpty() && players.stream().allMatch(Player::isSleepingLongEnough)) {
            dayTime += 24000L - Math.floorMod(dayTime, 24000L);
            players.forEach(p -> p.stopSleepInBed(false, false));
        }
        updateSkyBrightness();
        gameTime++;
        dayTime++;
        for (Map.Entry<BlockPos, BlockState> e : List.copyOf(placedBlocks().entrySet())) {
            if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < randomTickSpeed
                    && getBlockState(e.getKey()) == e.getValue()) {
                e.getValue().randomTick(this, e.getKey(), random);
            }
        }
        for (BlockEntity be : blockEntityList()) {
            if (!be.isRemoved()) {
                tickBlockEntity(be);
            }
        }
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) {
                e.standInTick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = getBlockState(be.getBlockPos());
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntityTicker<T> ticker = eb.getTicker(this, state,
                    (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
            if (ticker != null) {
                ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }
}
