// Stand-in for Minecraft 1.21.1: an entity type (factory, category, size) and the vanilla types the mod names.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** Makes entities of one kind; registered in {@link BuiltInRegistries#ENTITY_TYPE}. */
public class EntityType<T extends Entity> {
    /**
     * Every farm animal here is made as a plain Animal, and the horses and wolf as AbstractHorse
     * and TamableAnimal, unlike the game, where each type has its own entity class.
     */
    public static final EntityType<Animal> COW = register("cow", Builder.of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Animal> MOOSHROOM = register("mooshroom", Builder.of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Animal> PIG = register("pig", Builder.of(Animal::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<Animal> SHEEP = register("sheep", Builder.of(Animal::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Animal> CHICKEN = register("chicken", Builder.of(Animal::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<AbstractHorse> HORSE = register("horse", Builder.of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3965F, 1.6F));
    public static final EntityType<AbstractHorse> DONKEY = register("donkey", Builder.of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3965F, 1.5F));
    public static final EntityType<AbstractHorse> MULE = register("mule", Builder.of(AbstractHorse::new, MobCategory.CREATURE).sized(1.3965F, 1.6F));
    public static final EntityType<TamableAnimal> WOLF = register("wolf", Builder.of(TamableAnimal::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F).noSave());
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).noSave());

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean serialize;
    @Nullable
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            boolean serialize) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.serialize = serialize;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    /** A new entity of this type in the level, not yet added to it; null when the type makes none. */
    @Nullable
    public T create(Level level) {
        // No feature-flag check is made here, unlike the game, whose create gives null for a type
        // not enabled in the level.
        return factory.create(this, level);
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getHeight() {
        return dimensions.height();
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSerialize() {
        return serialize;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            // An unregistered type gives "entity.unregistered" here, whereas the game's
            // description-id helper gives "entity.unregistered_sadface".
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered entity type" : id.toString();
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    /** Builds an entity type. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        /** Tracking is a networking matter, so it is accepted and ignored. */
        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        /**
         * The interval is ignored here as well, while the game keeps it and the tracking range on
         * the type for its entity tracker.
         */
        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public EntityType<T> build(String id) {
            // The id is unused here, while the game uses it, for a saved type, to look up the
            // data-fixer type of its entities.
            return new EntityType<>(factory, category, dimensions, fireImmune, serialize);
        }
    }
}
