// Stand-in for Minecraft 1.21.1: a world: a flat block map, block entities, entities, time and biome.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A level: blocks come from layers (one state per height, the same in every column, grass on top)
 * unless a placed state is kept for the position; block entities and entities are kept in maps and
 * lists; time runs when the server level ticks. Sounds and particles are inert.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final List<BlockState> layers;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private int topPlaced = MIN_Y - 1;
    protected long gameTime;
    protected long dayTime;
    private Holder<Biome> biome;

    /** {@code layers}: the states from {@link #MIN_Y} upward; above them is air. */
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide,
                    List<BlockState> layers, Holder<Biome> biome) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = clientSide;
        this.layers = List.copyOf(layers);
        this.biome = biome;
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    // ---- blocks ----------------------------------------------------------

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() >= MIN_Y + HEIGHT;
    }

    /** Every position inside the build height is loaded; the stand-in world has no chunks to unload. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = placed.get(pos);
        if (state != null) {
            return state;
        }
        int i = pos.getY() - MIN_Y;
        return i < layers.size() ? layers.get(i) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Puts a state at a position: the old block's {@code onRemove} (which drops its block entity), the
     * new block's entity from {@link EntityBlock#newBlockEntity}, then the new block's {@code onPlace}.
     * Neighbour and client updates (the flags) have nothing to reach in the stand-in.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockPos at = pos.immutable();
        placed.put(at, state);
        topPlaced = Math.max(topPlaced, at.getY());
        boolean changed = old.getBlock() != state.getBlock();
        if (changed) {
            old.onRemove(this, at, state, false);
        }
        BlockEntity be = blockEntities.get(at);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(at, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(at, be);
                be.onLoad();
            }
        }
        if (changed) {
            state.onPlace(this, at, old, false);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState()
                : Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Replaces the block with air (or its fluid); with {@code dropBlock} its drops fall (see {@code Block.getDrops}). */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos);
        }
        return removeBlock(pos, false);
    }

    /** Client block updates are not sent anywhere in the stand-in. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    /** The block entities, in placing order (the server level ticks them). */
    protected List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Stand-in: the placed states (the layers aside), for random ticks and point-of-interest searches. */
    public Map<BlockPos, BlockState> placedBlocks() {
        return java.util.Collections.unmodifiableMap(placed);
    }

    /** One above the highest block of the column that the heightmap kind counts, or the bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.max(topPlaced, MIN_Y + layers.size() - 1); y >= MIN_Y; y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** No solid block, fluid or leaves above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= Math.max(topPlaced, MIN_Y + layers.size() - 1); y++) {
            BlockState s = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (s.isSolid() || !s.getFluidState().isEmpty() || s.getBlock() instanceof LeavesBlock) {
                return false;
            }
        }
        return true;
    }

    // ---- biome, time, difficulty -------------------------------------------

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** Stand-in: sets the one biome of the whole level (a key of the server's biome registry). */
    public void setBiome(ResourceKey<Biome> key) {
        biome = registryAccess.registryOrThrow(Registries.BIOME).getHolderOrThrow(key);
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** How dark the sky is: 0 by day, 4 from dusk to dawn (no weather here); set by {@link #updateSkyBrightness}. */
    private int skyDarken;

    /** Reads the sky from the time of day, as the server level does once a tick: day before 12542 or from 23460 on. */
    public void updateSkyBrightness() {
        long t = Math.floorMod(dayTime, 24000L);
        skyDarken = t < 12542 || t >= 23460 ? 0 : 4;
    }

    /** Day while the sky, as last refreshed, is bright. */
    public boolean isDay() {
        return skyDarken < 4;
    }

    public boolean isNight() {
        return !isDay();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0F);
    }

    // ---- entities --------------------------------------------------------

    public abstract List<? extends Player> players();

    /** Adds an entity to the level; it ticks from the next level tick on. */
    public boolean addFreshEntity(Entity entity) {
        // NeoForge: a mob whose FinalizeSpawnEvent was cancelled is not added.
        if (entity instanceof net.minecraft.world.entity.Mob mob && mob.isSpawnCancelled()) {
            return false;
        }
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** Live entities of the class (or a subclass) whose box meets {@code box} and that pass the test. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && test.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> test) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && test.test(e));
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    @Nullable
    public <T extends LivingEntity> T getNearestEntity(Class<? extends T> type, TargetingConditions conditions,
                                                       @Nullable LivingEntity source, double x, double y, double z,
                                                       AABB box) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : getEntitiesOfClass(type, box, e -> conditions.test(source, e))) {
            double d = e.distanceToSqr(x, y, z);
            if (d < bestDist) {
                best = e;
                bestDist = d;
            }
        }
        return best;
    }

    /** The nearest player passing the test within {@code distance} (a negative distance has no limit). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> test) {
        Player best = null;
        double bestDist = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < bestDist && !p.isRemoved() && (test == null || test.test(p))) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    /** Spectators never count; {@code creativePlayers} true also leaves out creative players (the game's naming). */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        return getNearestPlayer(x, y, z, distance, creativePlayers
                ? e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative()) : e -> !e.isSpectator());
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    // ---- inert: sounds and particles -----------------------------------------

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                          SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
