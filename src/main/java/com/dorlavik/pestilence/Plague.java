package com.dorlavik.pestilence;

import com.dorlavik.pestilence.compat.Compat;
import com.dorlavik.pestilence.disease.Ailment;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.FumigationCloud;
import com.dorlavik.pestilence.entity.PlagueDoctor;
import com.dorlavik.pestilence.entity.afflicted.AfflictedMob;
import com.dorlavik.pestilence.item.CenserItem;
import com.dorlavik.pestilence.phase.PestilenceData;
import com.dorlavik.pestilence.phase.Phase;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Core plague rules: who can catch it, exposure and protection,
 * stage progression, conversion, curing and pestilence points.
 * The disease itself is carried as a mob effect.
 */
public final class Plague {

    /**
     * Stages run from 0 to MAX_STAGE, and the infect command accepts the same range.
     */
    public static final int MAX_STAGE = 2;

    private Plague() {
    }

    /** Players, villagers and tamed animals. */
    public static boolean isPerson(LivingEntity entity) {
        // && binds before ||, so animals only count when tamed.
        return entity instanceof Player
                || entity instanceof AbstractVillager
                || entity instanceof TamableAnimal pet && pet.isTame()
                || entity instanceof AbstractHorse horse && horse.isTamed();
    }

    /** Untamed animals that have an afflicted form. */
    public static boolean isHostAnimal(LivingEntity entity) {
        // Persons are excluded, so tamed animals never count as hosts.
        return !isPerson(entity)
                && (entity instanceof Animal || entity instanceof AbstractHorse)
                && AfflictedMob.formOf(entity.getType()) != null;
    }

    /** Whether the entity currently has the plague effect. */
    public static boolean isSick(LivingEntity entity) {
        return entity.hasEffect(ModRegistry.PLAGUE);
    }

    /**
     * The order matters. Dead, client-side, already sick, immune and plaguebane-wearing entities
     * refuse first. Players catch it only outside creative and spectator, plague doctors never do,
     * and villagers can at any phase.
     */
    public static boolean canCatch(LivingEntity entity) {
        if (!entity.isAlive() || entity.level().isClientSide
                || isSick(entity)
                || entity.hasEffect(ModRegistry.IMMUNITY)
                || plaguebane(entity)) {
            return false;
        }
        if (entity instanceof Player player) {
            return !player.isCreative() && !player.isSpectator();
        }
        if (entity instanceof PlagueDoctor) {
            return false;
        }
        if (entity instanceof AbstractVillager) {
            return true;
        }
        // Host animals and tamed animals with an afflicted form only catch it from phase 2.
        return (isHostAnimal(entity) || isPerson(entity) && AfflictedMob.formOf(entity.getType()) != null)
                && PestilenceData.phase(entity.level()) >= Phase.MURRAIN;
    }

    /** The disease recorded in the entity's ailment data. */
    public static Disease disease(LivingEntity entity) {
        return entity.getData(ModRegistry.AILMENT).disease();
    }

    public static Ailment ailment(LivingEntity entity) {
        return entity.getData(ModRegistry.AILMENT);
    }

    public static boolean wearsMask(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(ModRegistry.PLAGUE_MASK.get())
                || Compat.curios() && Compat.wearing(entity, ModRegistry.PLAGUE_MASK.get(), false);
    }

    /** A plaguebane amulet between you and the sickness turns it away. */
    public static boolean plaguebane(LivingEntity entity) {
        return Compat.wearing(entity, ModRegistry.PLAGUEBANE_AMULET.get(), true);
    }

    /** How reachable the air is to this entity: 0 = sealed, 1 = open. */
    public static double airExposure(LivingEntity entity) {
        if (wearsMask(entity)) {
            return 0;
        }
        for (Player swinger : entity.level().players()) {
            // 16 is a squared distance, so a swinging censer protects within 4 blocks.
            if (swinger.distanceToSqr(entity) <= 16 && CenserItem.isSwinging(swinger)) {
                return 0;
            }
        }
        // The search box reaches 4 blocks beyond the entity's bounding box.
        if (!entity.level().getEntitiesOfClass(FumigationCloud.class,
                entity.getBoundingBox().inflate(4)).isEmpty()) {
            return 0;
        }
        // A pomander halves exposure.
        return Compat.wearing(entity, ModRegistry.POMANDER.get(), false) ? 0.5 : 1;
    }

    /** Whether the entity wears a rat tail bracelet. */
    public static boolean verminWarded(LivingEntity entity) {
        return Compat.wearing(entity, ModRegistry.RAT_TAIL_BRACELET.get(), false);
    }

    /** Whether airborne exposure is fully blocked. */
    public static boolean airProtected(LivingEntity entity) {
        // An exact comparison works because airExposure returns the literal 0 when sealed.
        return airExposure(entity) == 0;
    }

    /**
     * Exposure to bites and contact: the plague mask removes its configured
     * fraction, and each piece of doctor's garb removes a third of the rest.
     * Mask and full garb together block it completely.
     */
    public static double contactExposure(LivingEntity entity) {
        // Example: with mask 0.6, each garb piece removes 0.4 / 3. Mask plus three pieces gives 1
        // - 0.6 - 0.4 = 0. Three pieces alone leave 0.6. Math.max keeps rounding error from going
        // below zero.
        double mask = PestConfig.MASK_BITE_REDUCTION.get();
        double exposure = 1;
        if (wearsMask(entity)) {
            exposure -= mask;
        }
        double perPiece = (1 - mask) / 3;
        for (EquipmentSlot slot : new EquipmentSlot[]{ EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            if (entity.getItemBySlot(slot).is(ModRegistry.DOCTORS_GARB)) {
                exposure -= perPiece;
            }
        }
        return Math.max(0, exposure);
    }

    /**
     * Stage duration: the configured stage length times the disease's pace,
     * scaled further for anything that isn't a person; at least 20 ticks.
     */
    public static int stageTicks(LivingEntity entity, Disease disease, int stage) {
        // Example: 1200 ticks × pace 0.5 × mob scale 2 = 1200. Any result under 20 becomes 20.
        double ticks = PestConfig.stageTicks(stage) * disease.pace;
        if (!isPerson(entity)) {
            ticks *= PestConfig.MOB_STAGE_SCALE.get();
        }
        return Math.max(20, (int) ticks);
    }

    /** Plants sickness; returns whether anything actually caught. */
    public static boolean infect(LivingEntity entity, Disease disease) {
        if (!canCatch(entity)) {
            return false;
        }
        // Points and the message come only from this path, so force() called by the command awards
        // nothing.
        force(entity, disease, 0);
        addPoints(entity, isPerson(entity)
                ? PestConfig.POINTS_INFECT_PERSON.get()
                : PestConfig.POINTS_INFECT_ANIMAL.get());
        notify(entity, "infected");
        return true;
    }

    /** Sets the disease and stage outright, removing any immunity. */
    public static void force(LivingEntity entity, Disease disease, int stage) {
        // Immunity is removed so a forced infection takes hold.
        entity.removeEffect(ModRegistry.IMMUNITY);
        entity.setData(ModRegistry.AILMENT, new Ailment(disease, false));
        entity.addEffect(new MobEffectInstance(ModRegistry.PLAGUE,
                stageTicks(entity, disease, stage), stage));
    }

    /** Rolls a contact infection, weighted by the target's contact exposure. */
    public static void tryContactInfect(LivingEntity target, double chance, Disease disease) {
        // With zero exposure nothing can infect. A chance of 1 or more at full exposure always
        // rolls true.
        if (target.getRandom().nextDouble() < chance * contactExposure(target)) {
            infect(target, disease);
        }
    }

    /**
     * Moves the disease on from the given stage: rot converts eligible
     * entities at the last stage, earlier stages advance by one, and at the
     * last stage people may recover while others stay at it.
     */
    static void advance(LivingEntity entity, int stage) {
        Disease disease = disease(entity);
        // Rot conversion is checked before normal progression. Returning skips reapplying the
        // effect to a discarded entity.
        if (disease == Disease.ROT && stage >= MAX_STAGE && rotConverts(entity)) {
            convert(entity);
            return;
        }
        if (stage < MAX_STAGE) {
            entity.addEffect(new MobEffectInstance(ModRegistry.PLAGUE, stageTicks(entity, disease, stage + 1), stage + 1));
            notify(entity, "stage" + (stage + 1));
        } else if (isPerson(entity) && PestConfig.naturalRecovery()) {
            clear(entity);
            notify(entity, "recovered");
        } else {
            entity.addEffect(new MobEffectInstance(ModRegistry.PLAGUE, stageTicks(entity, disease, MAX_STAGE), MAX_STAGE));
        }
    }

    /**
     * Non-players that are villagers or not persons at all convert,
     * provided they have an afflicted form.
     */
    private static boolean rotConverts(LivingEntity entity) {
        // Players never convert, and neither do tamed animals. Villagers and untamed animals
        // convert.
        return !(entity instanceof Player)
                && !(isPerson(entity) && !(entity instanceof AbstractVillager))
                && AfflictedMob.formOf(entity.getType()) != null;
    }

    /** Replaces the entity with its afflicted form. */
    private static void convert(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        // formOf is non-null here only because advance() checked rotConverts first.
        AfflictedMob mob = AfflictedMob.formOf(entity.getType()).create(level);
        if (mob == null) {
            return;
        }
        mob.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()),
                MobSpawnType.CONVERSION, null);
        // Keeps the converted mob from despawning.
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        level.sendParticles(ParticleTypes.SQUID_INK, entity.getX(), entity.getY(0.5), entity.getZ(),
                20, 0.3, 0.4, 0.3, 0.02);
        level.playSound(null, entity.blockPosition(), SoundEvents.ZOMBIE_VILLAGER_CONVERTED,
                SoundSource.HOSTILE, 1, 0.6f);
        // Points are taken from the old entity before it is discarded.
        addPoints(entity, PestConfig.POINTS_CORPSE_RISE.get());
        entity.discard();
    }

    /**
     * Directly sets a stage with that stage's duration; a negative stage cures.
     */
    public static void setStage(LivingEntity entity, int stage) {
        if (stage < 0) {
            cure(entity);
            return;
        }
        // The disease comes from ailment data even if the entity isn't currently sick.
        Disease disease = disease(entity);
        // Removing first lets a lower stage or shorter duration replace the current effect instead
        // of being merged with it.
        entity.removeEffect(ModRegistry.PLAGUE);
        entity.addEffect(new MobEffectInstance(ModRegistry.PLAGUE,
                stageTicks(entity, disease, stage), stage));
    }

    /** True if the remedy matched this patient's disease and cured them. */
    public static boolean treat(LivingEntity entity, Set<Disease> remedyFor) {
        if (isSick(entity) && remedyFor.contains(disease(entity))) {
            cure(entity);
            return true;
        }
        return false;
    }

    public static void cure(LivingEntity entity) {
        // Points are awarded only for an actual sickness. Clearing happens either way.
        if (isSick(entity)) {
            addPoints(entity, PestConfig.POINTS_CURE.get());
        }
        clear(entity);
    }

    private static void clear(LivingEntity entity) {
        entity.removeEffect(ModRegistry.PLAGUE);
        entity.removeData(ModRegistry.AILMENT);
        // A value of zero or below grants no immunity.
        int immunity = PestConfig.IMMUNITY_TICKS.get();
        if (immunity > 0) {
            entity.addEffect(new MobEffectInstance(ModRegistry.IMMUNITY, immunity, 0));
        }
        // Clamp health to the current maximum.
        if (entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    /** Adds points through the level that holds the source. */
    public static void addPoints(Entity source, double amount) {
        addPoints(source.level(), amount);
    }

    public static void addPoints(Level level, double amount) {
        MinecraftServer server = level.getServer();
        // Client levels have no server. Zero amounts skip the lookup.
        if (server != null && amount != 0) {
            PestilenceData.get(server).add(server, amount);
        }
    }

    private static void notify(LivingEntity entity, String key) {
        if (entity instanceof Player player) {
            // true shows the message above the hotbar rather than in chat.
            player.displayClientMessage(Component.translatable("message.bromaxpestilence." + key)
                    .withStyle(ChatFormatting.DARK_GREEN), true);
        }
    }
}
