// Stand-in for Minecraft 1.21.1: the attribute set of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** Suppliers by type: the vanilla ones, plus those given in EntityAttributeCreationEvent (via {@link #put}). */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    /**
     * Only the types below get sets here, filled once on first use; the game has a set for every
     * living type.
     */
    private static void vanilla() {
        if (!SUPPLIERS.isEmpty()) {
            return;
        }
        // In the game, sheep have 8 health and 0.23 speed, and cows and mooshrooms have 0.2 speed;
        // here all four share 10 health and 0.25 speed.
        AttributeSupplier animal = Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25).build();
        for (EntityType<?> t : new EntityType<?>[] {EntityType.COW, EntityType.MOOSHROOM, EntityType.PIG,
                EntityType.SHEEP}) {
            SUPPLIERS.put(t, animal);
        }
        SUPPLIERS.put(EntityType.CHICKEN, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25).build());
        AttributeSupplier horse = Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.225).build();
        for (EntityType<?> t : new EntityType<?>[] {EntityType.HORSE, EntityType.DONKEY, EntityType.MULE}) {
            SUPPLIERS.put(t, horse);
        }
        SUPPLIERS.put(EntityType.WOLF, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.ATTACK_DAMAGE, 4.0).build());
        AttributeSupplier villager = Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 48.0).build();
        SUPPLIERS.put(EntityType.VILLAGER, villager);
        SUPPLIERS.put(EntityType.ZOMBIE, Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).build());
        SUPPLIERS.put(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
    }

    /** The supplier of the type; a plain living set when none was given. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = get(type);
        return s != null ? s : LivingEntity.createLivingAttributes().build();
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return get(type) != null;
    }

    @Nullable
    private static AttributeSupplier get(EntityType<?> type) {
        vanilla();
        return SUPPLIERS.get(type);
    }

    /** Called by EntityAttributeCreationEvent.put. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        vanilla();
        SUPPLIERS.put(type, supplier);
    }
}
