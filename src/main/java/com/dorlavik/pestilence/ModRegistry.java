/*
 * Declares each effect, entity, armour material, block, block entity, item, creative tab, villager
 * job, data attachment, recipe type and recipe serializer the mod adds, as deferred holders in
 * static fields. Each field only queues a supplier with one of the DeferredRegister instances.
 * That supplier runs once register(IEventBus) has attached its register and the game fires the
 * matching registry event, so a holder's get() is usable only after that. Suppliers that read
 * other holders, such as block entity types naming their blocks or herb plants naming their items,
 * depend on those holders being filled first. Static fields and the herb static block run top to
 * bottom, so declaration order matters wherever one initialiser reads another. The two bus
 * listeners then give every mob type its attribute set and the ground-spawn types their placement
 * rules.
 */
package com.dorlavik.pestilence;

import com.dorlavik.pestilence.apothecary.ApothecaryRecipe;
import com.dorlavik.pestilence.block.ApothecaryTableBlock;
import com.dorlavik.pestilence.block.ApothecaryTableBlockEntity;
import com.dorlavik.pestilence.block.BlightedSoilBlock;
import com.dorlavik.pestilence.block.BrazierBlockEntity;
import com.dorlavik.pestilence.block.CryptSealBlock;
import com.dorlavik.pestilence.block.DryingRackBlock;
import com.dorlavik.pestilence.block.DryingRackBlockEntity;
import com.dorlavik.pestilence.block.HerbBlock;
import com.dorlavik.pestilence.block.HerbBrazierBlock;
import com.dorlavik.pestilence.block.NestBlock;
import com.dorlavik.pestilence.block.NestBlockEntity;
import com.dorlavik.pestilence.block.NestKind;
import com.dorlavik.pestilence.block.PlagueCrossBlock;
import com.dorlavik.pestilence.block.PyreBlock;
import com.dorlavik.pestilence.block.WitheredLeavesBlock;
import com.dorlavik.pestilence.disease.Ailment;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.effect.AfflictionEffect;
import com.dorlavik.pestilence.effect.BlackblightEffect;
import com.dorlavik.pestilence.effect.ImmunityEffect;
import com.dorlavik.pestilence.effect.PlagueEffect;
import com.dorlavik.pestilence.entity.Corpse;
import com.dorlavik.pestilence.entity.FumigationCloud;
import com.dorlavik.pestilence.entity.MiasmaCloud;
import com.dorlavik.pestilence.entity.PlagueDoctor;
import com.dorlavik.pestilence.entity.PlagueRat;
import com.dorlavik.pestilence.entity.afflicted.AfflictedChicken;
import com.dorlavik.pestilence.entity.afflicted.AfflictedCow;
import com.dorlavik.pestilence.entity.afflicted.AfflictedHorse;
import com.dorlavik.pestilence.entity.afflicted.AfflictedPig;
import com.dorlavik.pestilence.entity.afflicted.AfflictedSheep;
import com.dorlavik.pestilence.entity.afflicted.AfflictedVillager;
import com.dorlavik.pestilence.entity.boss.BlackBloom;
import com.dorlavik.pestilence.entity.boss.Gravewarden;
import com.dorlavik.pestilence.entity.boss.PaleRider;
import com.dorlavik.pestilence.entity.boss.RatKing;
import com.dorlavik.pestilence.entity.form.Blackened;
import com.dorlavik.pestilence.entity.form.ChokingShade;
import com.dorlavik.pestilence.entity.form.GnawingMass;
import com.dorlavik.pestilence.entity.form.MiasmaClot;
import com.dorlavik.pestilence.entity.form.Mouldhusk;
import com.dorlavik.pestilence.entity.herald.BoneCollector;
import com.dorlavik.pestilence.entity.herald.CenserMonk;
import com.dorlavik.pestilence.entity.herald.Flagellant;
import com.dorlavik.pestilence.entity.herald.Gravedigger;
import com.dorlavik.pestilence.entity.herald.MiasmaWraith;
import com.dorlavik.pestilence.entity.herald.Mourner;
import com.dorlavik.pestilence.entity.herald.PlagueBearer;
import com.dorlavik.pestilence.entity.herald.Pustule;
import com.dorlavik.pestilence.entity.herald.Ratcatcher;
import com.dorlavik.pestilence.entity.vermin.BloatedRat;
import com.dorlavik.pestilence.entity.vermin.BurrowerRat;
import com.dorlavik.pestilence.entity.vermin.CarrionCrow;
import com.dorlavik.pestilence.entity.vermin.RatSwarm;
import com.dorlavik.pestilence.entity.vermin.SewerRat;
import com.dorlavik.pestilence.entity.vermin.VerminCloud;
import com.dorlavik.pestilence.item.BombItem;
import com.dorlavik.pestilence.item.BoneSawItem;
import com.dorlavik.pestilence.item.CenserFlailItem;
import com.dorlavik.pestilence.item.CenserItem;
import com.dorlavik.pestilence.item.CharmItem;
import com.dorlavik.pestilence.item.ConsecratedCleaverItem;
import com.dorlavik.pestilence.item.GarbItem;
import com.dorlavik.pestilence.item.GravediggersSpadeItem;
import com.dorlavik.pestilence.item.HeartOfPestilenceItem;
import com.dorlavik.pestilence.item.PhysiciansKitItem;
import com.dorlavik.pestilence.item.PlagueMaskItem;
import com.dorlavik.pestilence.item.PyreTorchItem;
import com.dorlavik.pestilence.item.RatCrownItem;
import com.dorlavik.pestilence.item.RemedyItem;
import com.dorlavik.pestilence.item.ShroudedCorpseItem;
import com.dorlavik.pestilence.item.TreatmentItem;
import com.google.common.collect.ImmutableSet;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Every registry holder the mod defines, in one place. The deferred registers
 * are attached to the mod bus in {@link #register(IEventBus)}.
 */
public final class ModRegistry {
    /**
     * The private constructor stops anyone creating an instance. Everything here is reached
     * through static fields and static methods.
     */
    private ModRegistry() {
    }

    /**
     * Every register uses the same namespace, so each holder's id is "bromaxpestilence:" plus the
     * name passed to register. For example, PLAGUE becomes bromaxpestilence:plague. Registering a
     * holder only stores its supplier; nothing is built until this register is attached to the bus
     * in register(IEventBus).
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "bromaxpestilence");
    /**
     * Entity types are added either through the mob helper near the end of the class or directly,
     * for the non-mob kinds that need their own builder settings.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "bromaxpestilence");
    /**
     * Holds both armour materials, the plague mask's and the doctor's garb. Items refer to them
     * through the holder rather than the resolved value.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "bromaxpestilence");
    /**
     * ParticleType is written fully qualified because it is not imported. The register accepts any
     * particle type, while the one entry here is a simple particle.
     */
    public static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "bromaxpestilence");

    /**
     * Typed as DeferredRegister.Items, which adds registerSimpleItem and registerSimpleBlockItem
     * and returns DeferredItem holders. Its getEntries() is what the creative tab walks, so the
     * order in which items are registered in this class is the order they show in the tab.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("bromaxpestilence");
    /**
     * Holds the single creative tab declared just before the helpers.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "bromaxpestilence");

    /**
     * Typed as DeferredRegister.Blocks, so each registration returns a DeferredBlock that
     * registerSimpleBlockItem can later turn into an item with the same id.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("bromaxpestilence");

    /**
     * Block entity types list their valid blocks by calling get() on block holders. That only
     * works inside their suppliers, once the block registry has been filled.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "bromaxpestilence");

    /**
     * Holds the apothecary point of interest, which the physician profession uses as its job site.
     */
    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "bromaxpestilence");
    /**
     * Holds the physician profession. Its job-site predicates compare against the apothecary POI
     * key.
     */
    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "bromaxpestilence");
    /**
     * The attachment registry key comes from NeoForge's own registries rather than vanilla
     * Registries, because data attachments are a NeoForge feature.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "bromaxpestilence");

    /**
     * The recipe type and the serializer below are registered under the same name, "apothecary".
     * The type is what recipe lookups filter on, and the serializer reads and writes the recipe
     * data.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "bromaxpestilence");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "bromaxpestilence");

    // ------------------------------------------------------------------
    // Attachments
    // ------------------------------------------------------------------

    /** Which ailment holds a host. Codec-backed, so it is saved with the host. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Ailment>> AILMENT =
            ATTACHMENTS.register("ailment", () -> AttachmentType.builder(() -> Ailment.NONE)
                    .serialize(Ailment.CODEC)
                    .build());

    // ------------------------------------------------------------------
    // Recipes
    // ------------------------------------------------------------------

    public static final DeferredHolder<RecipeType<?>, RecipeType<ApothecaryRecipe>> APOTHECARY_TYPE =
            RECIPE_TYPES.register("apothecary", () -> new RecipeType<>() {
                // The anonymous type carries no behaviour beyond its identity. Overriding toString
                // makes it print as the same namespaced id it is registered under, instead of a
                // default object string.
                @Override
                public String toString() {
                    return "bromaxpestilence:apothecary";
                }
            });

    /**
     * Built from a reference to the nested Serializer's no-argument constructor. Recipe data that
     * names bromaxpestilence:apothecary as its type is read through this serializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ApothecaryRecipe>> APOTHECARY_SERIALIZER =
            RECIPE_SERIALIZERS.register("apothecary", ApothecaryRecipe.Serializer::new);

    // ------------------------------------------------------------------
    // Effects
    // ------------------------------------------------------------------

    public static final DeferredHolder<MobEffect, MobEffect> PLAGUE =
            EFFECTS.register("plague", PlagueEffect::new);

    /**
     * The id is "plague_immunity" while the field is IMMUNITY, so data or commands must use the
     * longer id.
     */
    public static final DeferredHolder<MobEffect, MobEffect> IMMUNITY =
            EFFECTS.register("plague_immunity", ImmunityEffect::new);

    /**
     * Three of the six effects share the AfflictionEffect class. They are told apart only by the
     * Kind constant and the hex int passed beside it, so adding a Kind needs no new effect class.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DREAD =
            EFFECTS.register("dread", () -> new AfflictionEffect(AfflictionEffect.Kind.DREAD, 0x2A2430));

    /**
     * Same shared class as DREAD, with the DELIRIUM kind and its own hex value.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DELIRIUM =
            EFFECTS.register("delirium", () -> new AfflictionEffect(AfflictionEffect.Kind.DELIRIUM, 0x7A8A3A));

    /**
     * Unlike the AfflictionEffect entries, this effect has its own class, built from a constructor
     * reference with no arguments.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLACKBLIGHT =
            EFFECTS.register("blackblight", BlackblightEffect::new);

    /**
     * The third AfflictionEffect entry, using the ROTTING kind.
     */
    public static final DeferredHolder<MobEffect, MobEffect> ROTTING =
            EFFECTS.register("rotting", () -> new AfflictionEffect(AfflictionEffect.Kind.ROTTING, 0x5A4A2A));

    // ------------------------------------------------------------------
    // Particles
    // ------------------------------------------------------------------

    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>,
            net.minecraft.core.particles.SimpleParticleType> FLY =
            PARTICLES.register("fly", () -> new net.minecraft.core.particles.SimpleParticleType(false));

    // ------------------------------------------------------------------
    // Entities
    // ------------------------------------------------------------------

    public static final DeferredHolder<EntityType<?>, EntityType<PlagueRat>> PLAGUE_RAT =
            mob("plague_rat", PlagueRat::new, MobCategory.MONSTER, 0.6f, 0.45f);

    /**
     * Registered under CREATURE rather than MONSTER, so the plague doctor falls under the creature
     * spawn category instead of the monster one. Its 0.6 by 1.95 hitbox matches the villager-sized
     * mobs below.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PlagueDoctor>> PLAGUE_DOCTOR =
            mob("plague_doctor", PlagueDoctor::new, MobCategory.CREATURE, 0.6f, 1.95f);

    // --- The Afflicted ------------------------------------------------------
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedCow>> AFFLICTED_COW =
            mob("afflicted_cow", AfflictedCow::new, MobCategory.MONSTER, 0.9f, 1.4f);
    /**
     * Each mob call passes width then height in blocks to EntityType.Builder.sized. For example,
     * the pig's 0.9 by 0.9 gives a square box, while the cow's 0.9 by 1.4 is taller.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedPig>> AFFLICTED_PIG =
            mob("afflicted_pig", AfflictedPig::new, MobCategory.MONSTER, 0.9f, 0.9f);
    /**
     * Same pattern as the other afflicted animals: MONSTER category with its own hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedSheep>> AFFLICTED_SHEEP =
            mob("afflicted_sheep", AfflictedSheep::new, MobCategory.MONSTER, 0.9f, 1.3f);
    /**
     * At 0.4 by 0.7, the smallest hitbox among the afflicted animals.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedChicken>> AFFLICTED_CHICKEN =
            mob("afflicted_chicken", AfflictedChicken::new, MobCategory.MONSTER, 0.4f, 0.7f);
    /**
     * At 1.3 wide, the widest of the afflicted animals.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedHorse>> AFFLICTED_HORSE =
            mob("afflicted_horse", AfflictedHorse::new, MobCategory.MONSTER, 1.3f, 1.6f);
    /**
     * Villager-sized at 0.6 by 1.95. It also gets a spawn egg, attributes and a spawn placement
     * further down.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AfflictedVillager>> AFFLICTED_VILLAGER =
            mob("afflicted_villager", AfflictedVillager::new, MobCategory.MONSTER, 0.6f, 1.95f);

    // --- Heralds ------------------------------------------------------------
    public static final DeferredHolder<EntityType<?>, EntityType<PlagueBearer>> PLAGUE_BEARER =
            mob("plague_bearer", PlagueBearer::new, MobCategory.MONSTER, 0.75f, 2.2f);

    /**
     * The heralds from here to MOURNER share the 0.6 by 1.95 humanoid box. PLAGUE_BEARER above is
     * larger, and the wraith and pustule below differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Gravedigger>> GRAVEDIGGER =
            mob("gravedigger", Gravedigger::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Same humanoid box as the gravedigger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Flagellant>> FLAGELLANT =
            mob("flagellant", Flagellant::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Same humanoid box as the gravedigger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CenserMonk>> CENSER_MONK =
            mob("censer_monk", CenserMonk::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Same humanoid box as the gravedigger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Ratcatcher>> RATCATCHER =
            mob("ratcatcher", Ratcatcher::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Same humanoid box as the gravedigger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Mourner>> MOURNER =
            mob("mourner", Mourner::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Same humanoid box as the gravedigger.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BoneCollector>> BONE_COLLECTOR =
            mob("bone_collector", BoneCollector::new, MobCategory.MONSTER, 0.6f, 1.95f);

    /**
     * Slightly wider and shorter than the other humanoid heralds, at 0.7 by 1.9.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MiasmaWraith>> MIASMA_WRAITH =
            mob("miasma_wraith", MiasmaWraith::new, MobCategory.MONSTER, 0.7f, 1.9f);

    /**
     * A 0.9 cube. Unlike the other heralds it is not in the spawn placement list at the end of the
     * class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Pustule>> PUSTULE =
            mob("pustule", Pustule::new, MobCategory.MONSTER, 0.9f, 0.9f);

    // --- Forms --------------------------------------------------------------
    public static final DeferredHolder<EntityType<?>, EntityType<MiasmaClot>> MIASMA_CLOT =
            mob("miasma_clot", MiasmaClot::new, MobCategory.MONSTER, 1.0f, 0.9f);

    /**
     * The forms are registered as MONSTER like the heralds, each with its own box. None of them
     * appears in the spawn placement list.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GnawingMass>> GNAWING_MASS =
            mob("gnawing_mass", GnawingMass::new, MobCategory.MONSTER, 1.4f, 1.5f);

    /**
     * At 2.6 blocks, the tallest of the forms.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ChokingShade>> CHOKING_SHADE =
            mob("choking_shade", ChokingShade::new, MobCategory.MONSTER, 0.9f, 2.6f);

    /**
     * 0.7 by 2.3.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Blackened>> BLACKENED =
            mob("blackened", Blackened::new, MobCategory.MONSTER, 0.7f, 2.3f);

    /**
     * At 1.5 wide, the widest of the forms.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Mouldhusk>> MOULDHUSK =
            mob("mouldhusk", Mouldhusk::new, MobCategory.MONSTER, 1.5f, 2.0f);

    // --- Vermin -------------------------------------------------------------
    public static final DeferredHolder<EntityType<?>, EntityType<SewerRat>> SEWER_RAT =
            mob("sewer_rat", SewerRat::new, MobCategory.MONSTER, 0.8f, 0.6f);

    /**
     * The rats that follow are low and flat. The burrower rat reuses the plague rat's 0.6 by 0.45
     * box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloatedRat>> BLOATED_RAT =
            mob("bloated_rat", BloatedRat::new, MobCategory.MONSTER, 0.7f, 0.6f);

    /**
     * Same 0.6 by 0.45 box as PLAGUE_RAT.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BurrowerRat>> BURROWER_RAT =
            mob("burrower_rat", BurrowerRat::new, MobCategory.MONSTER, 0.6f, 0.45f);

    /**
     * Wider than it is tall, at 1.3 by 0.5, because it is a swarm rather than a single rat.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RatSwarm>> RAT_SWARM =
            mob("rat_swarm", RatSwarm::new, MobCategory.MONSTER, 1.3f, 0.5f);

    /**
     * 0.5 by 0.6.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CarrionCrow>> CARRION_CROW =
            mob("carrion_crow", CarrionCrow::new, MobCategory.MONSTER, 0.5f, 0.6f);

    /**
     * Two entity types share the VerminCloud class. The factory is a lambda rather than a
     * constructor reference because the Kind has to be fixed per type while the factory itself
     * only receives the type and level. Both are MISC rather than MONSTER.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VerminCloud>> FLEA_CLOUD =
            mob("flea_cloud", (t, l) -> new VerminCloud(t, l, VerminCloud.Kind.FLEAS), MobCategory.MISC, 0.6f, 0.6f);

    /**
     * The second VerminCloud type, fixed to FLIES, with a larger 1.0 cube than the flea cloud.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VerminCloud>> FLY_SWARM =
            mob("fly_swarm", (t, l) -> new VerminCloud(t, l, VerminCloud.Kind.FLIES), MobCategory.MISC, 1.0f, 1.0f);

    // --- Bosses -------------------------------------------------------------
    public static final DeferredHolder<EntityType<?>, EntityType<RatKing>> RAT_KING =
            mob("rat_king", RatKing::new, MobCategory.MONSTER, 1.8f, 1.0f);

    /**
     * Bosses use the same mob helper as ordinary mobs, so they also get tracking range 10. Only
     * their boxes differ, here 0.9 by 3.0.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Gravewarden>> GRAVEWARDEN =
            mob("gravewarden", Gravewarden::new, MobCategory.MONSTER, 0.9f, 3.0f);

    /**
     * 1.4 by 3.2.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PaleRider>> PALE_RIDER =
            mob("pale_rider", PaleRider::new, MobCategory.MONSTER, 1.4f, 3.2f);

    /**
     * At 2.4 by 3.4, the largest hitbox in the class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BlackBloom>> BLACK_BLOOM =
            mob("black_bloom", BlackBloom::new, MobCategory.MONSTER, 2.4f, 3.4f);

    /**
     * Declared after the bosses and written fully qualified because the class is not imported. It
     * still goes through the mob helper and gets an egg, attributes and a spawn placement like the
     * other afflicted animals.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.dorlavik.pestilence.entity.afflicted.AfflictedWolf>> AFFLICTED_WOLF =
            mob("afflicted_wolf", com.dorlavik.pestilence.entity.afflicted.AfflictedWolf::new,
                    MobCategory.MONSTER, 0.6f, 0.85f);

    /**
     * Built directly rather than through mob, which lets it use a tracking range of 8 instead of
     * 10 and an update interval of 10 ticks. The id string passed to build repeats the holder's
     * namespaced id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<Corpse>> CORPSE = ENTITIES.register("corpse",
            () -> EntityType.Builder.of(Corpse::new, MobCategory.MISC)
                    .sized(0.9f, 0.5f).clientTrackingRange(8).updateInterval(10)
                    .build("bromaxpestilence:corpse"));

    /**
     * noSave keeps these clouds out of chunk data, so a cloud does not come back after its chunk
     * unloads and reloads. fireImmune stops fire from hurting it, and updateInterval 20 means
     * position updates go out about once a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MiasmaCloud>> MIASMA_CLOUD = ENTITIES.register("miasma_cloud",
            () -> EntityType.Builder.of(MiasmaCloud::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f).fireImmune().noSave().clientTrackingRange(8).updateInterval(20)
                    .build("bromaxpestilence:miasma_cloud"));

    /** Thrown bomb projectile. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.dorlavik.pestilence.entity.ThrownBomb>> PLAGUE_BOMB = ENTITIES.register("plague_bomb",
            () -> EntityType.Builder.<com.dorlavik.pestilence.entity.ThrownBomb>of(com.dorlavik.pestilence.entity.ThrownBomb::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10)
                    .build("bromaxpestilence:plague_bomb"));

    /** The fumigation cloud; not saved with the chunk. */
    public static final DeferredHolder<EntityType<?>, EntityType<FumigationCloud>> FUMIGATION_CLOUD = ENTITIES.register("fumigation_cloud",
            () -> EntityType.Builder.of(FumigationCloud::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f).fireImmune().noSave().clientTrackingRange(8).updateInterval(20)
                    .build("bromaxpestilence:fumigation_cloud"));

    // ------------------------------------------------------------------
    // Armor
    // ------------------------------------------------------------------

    /** Leather-grade material: one point of defense on the helmet, none elsewhere. */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> PLAGUE_MASK_MATERIAL =
            ARMOR_MATERIALS.register("plague_mask", () -> {
                // Uses an EnumMap over ArmorItem.Type so every slot, including BODY, has an
                // explicit entry.
                EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
                // The loop covers every Type value. HELMET gets 1 and every other slot gets 0, so
                // a mask material on any non-helmet piece would give no protection.
                for (ArmorItem.Type type : ArmorItem.Type.values())
                    defense.put(type, type == ArmorItem.Type.HELMET ? 1 : 0);
                // The arguments are, in order: the defense map, enchantability 15, the leather
                // equip sound, leather as the repair ingredient, one texture layer named
                // plague_mask, toughness 0 and knockback resistance 0.
                return new ArmorMaterial(defense, 15, SoundEvents.ARMOR_EQUIP_LEATHER,
                        () -> Ingredient.of(Items.LEATHER),
                        List.of(new ArmorMaterial.Layer(Pestilence.id("plague_mask"))),
                        0.0F, 0.0F);
            });

    // ------------------------------------------------------------------
    // Blocks
    // ------------------------------------------------------------------

    public static final DeferredBlock<PyreBlock> PYRE =
            BLOCKS.register("pyre", () -> new PyreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .ignitedByLava()
                    .lightLevel(state -> state.getValue(PyreBlock.LIT) ? 15 : 0)));

    /**
     * The three nests differ only in kind, map colour, sound and base light. A base light of 0
     * leaves the warren and the pit unlit at every stage.
     */
    public static final DeferredBlock<NestBlock> RAT_WARREN =
            nest(NestKind.WARREN, MapColor.DIRT, SoundType.ROOTED_DIRT, 0);
    /**
     * Also unlit: a base light of 0 makes the light function return 0 whatever the stage.
     */
    public static final DeferredBlock<NestBlock> PLAGUE_PIT =
            nest(NestKind.PIT, MapColor.TERRACOTTA_BROWN, SoundType.MUD, 0);
    /**
     * The only nest with light. It glows from 3 upward as its stage rises.
     */
    public static final DeferredBlock<NestBlock> MIASMA_WELL =
            nest(NestKind.WELL, MapColor.COLOR_GREEN, SoundType.STONE, 3);

    /**
     * One builder for all three nests. Strength scales with the kind's
     * hardness; a nest with a base light glows brighter with each stage.
     */
    private static DeferredBlock<NestBlock> nest(NestKind kind, MapColor color, SoundType sound, int baseLight) {
        // The registry name comes from kind.id. Destroy time is kind.hardness and blast resistance
        // is twice that, so a hardness of 2.0 gives 4.0. PushReaction.BLOCK keeps pistons from
        // moving a nest, and noLootTable means breaking one drops nothing. Light is baseLight plus
        // STAGE only when baseLight is nonzero, so the well at stage 2 gives 3 + 2 = 5.
        return BLOCKS.register(kind.id, () -> new NestBlock(kind, BlockBehaviour.Properties.of()
                .mapColor(color)
                .sound(sound)
                .strength(kind.hardness, kind.hardness * 2.0f)
                .pushReaction(PushReaction.BLOCK)
                .noLootTable()
                .lightLevel(state -> baseLight == 0 ? 0 : baseLight + state.getValue(NestBlock.STAGE))));
    }

    /**
     * Copies every dirt property, then changes the colour and sound and turns on random ticks.
     * Without randomTicks the game would never random-tick this block.
     */
    public static final DeferredBlock<BlightedSoilBlock> BLIGHTED_SOIL =
            BLOCKS.register("blighted_soil", () -> new BlightedSoilBlock(BlockBehaviour.Properties
                    .ofFullCopy(Blocks.DIRT)
                    .mapColor(MapColor.TERRACOTTA_GRAY)
                    .sound(SoundType.ROOTED_DIRT)
                    .randomTicks()));

    /**
     * Takes all of the oak leaves' properties, so only the map colour differs from vanilla leaves.
     */
    public static final DeferredBlock<WitheredLeavesBlock> WITHERED_LEAVES =
            BLOCKS.register("withered_leaves", () -> new WitheredLeavesBlock(BlockBehaviour.Properties
                    .ofFullCopy(Blocks.OAK_LEAVES)
                    .mapColor(MapColor.TERRACOTTA_BROWN)));

    /**
     * Gives light level 13 only while LIT is true, and 0 otherwise. noOcclusion stops the block
     * from hiding neighbouring faces.
     */
    public static final DeferredBlock<HerbBrazierBlock> HERB_BRAZIER =
            BLOCKS.register("herb_brazier", () -> new HerbBrazierBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .sound(SoundType.LANTERN)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(HerbBrazierBlock.LIT) ? 13 : 0)));

    // One block entity type shared by all three nests.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NestBlockEntity>> NEST_BE =
            BLOCK_ENTITIES.register("nest", () -> BlockEntityType.Builder
                    .of(NestBlockEntity::new, RAT_WARREN.get(), PLAGUE_PIT.get(), MIASMA_WELL.get())
                    .build(null));

    /**
     * The get() call sits inside the supplier, so it runs during block entity registration, after
     * the herb brazier block exists. Calling it while this class is initialising would fail
     * because the holder would still be unbound. Passing null to build means no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BrazierBlockEntity>> BRAZIER_BE =
            BLOCK_ENTITIES.register("herb_brazier", () -> BlockEntityType.Builder
                    .of(BrazierBlockEntity::new, HERB_BRAZIER.get())
                    .build(null));

    /**
     * noCollission lets entities pass through the cross. Strength 0.5 makes it quick to break, and
     * ignitedByLava lets nearby lava set it alight.
     */
    public static final DeferredBlock<PlagueCrossBlock> PLAGUE_CROSS =
            BLOCKS.register("plague_cross", () -> new PlagueCrossBlock(BlockBehaviour.Properties
                    .of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(0.5f)
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .ignitedByLava()));

    /** Copies reinforced deepslate; glows until it is broken. */
    public static final DeferredBlock<CryptSealBlock> CRYPT_SEAL =
            BLOCKS.register("crypt_seal", () -> new CryptSealBlock(BlockBehaviour.Properties
                    .ofFullCopy(Blocks.REINFORCED_DEEPSLATE)
                    .lightLevel(state -> state.getValue(CryptSealBlock.BROKEN) ? 0 : 7)));

    // ------------------------------------------------------------------
    // The physician's crafts
    // ------------------------------------------------------------------

    public static final net.minecraft.tags.TagKey<Item> BRAZIER_FUEL =
            net.minecraft.tags.TagKey.create(Registries.ITEM, Pestilence.id("brazier_fuel"));
    /**
     * Tag keys are only names. Creating them registers nothing, and which items they match comes
     * entirely from tag data files.
     */
    public static final net.minecraft.tags.TagKey<Item> CENSER_FUEL =
            net.minecraft.tags.TagKey.create(Registries.ITEM, Pestilence.id("censer_fuel"));
    /**
     * Names the tag that holds the doctor's garb items. Like the fuel tags, it matches whatever
     * the data files list.
     */
    public static final net.minecraft.tags.TagKey<Item> DOCTORS_GARB =
            net.minecraft.tags.TagKey.create(Registries.ITEM, Pestilence.id("doctors_garb"));

    /**
     * Inherits the crafting table's properties. noOcclusion is added because the table does not
     * fill its block fully, which keeps neighbouring faces drawn.
     */
    public static final DeferredBlock<ApothecaryTableBlock> APOTHECARY_TABLE =
            BLOCKS.register("apothecary_table", () -> new ApothecaryTableBlock(BlockBehaviour.Properties
                    .ofFullCopy(Blocks.CRAFTING_TABLE).noOcclusion()));

    /**
     * Burnable wooden block with strength 1.5. Its block entity and item are registered below.
     */
    public static final DeferredBlock<DryingRackBlock> DRYING_RACK =
            BLOCKS.register("drying_rack", () -> new DryingRackBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD).strength(1.5f).sound(SoundType.WOOD)
                    .noOcclusion().ignitedByLava()));

    /**
     * Tied to APOTHECARY_TABLE alone, resolved inside the supplier like the other block entity
     * types.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ApothecaryTableBlockEntity>> APOTHECARY_TABLE_BE =
            BLOCK_ENTITIES.register("apothecary_table", () -> BlockEntityType.Builder
                    .of(ApothecaryTableBlockEntity::new, APOTHECARY_TABLE.get()).build(null));

    /**
     * Tied to DRYING_RACK alone.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DryingRackBlockEntity>> DRYING_RACK_BE =
            BLOCK_ENTITIES.register("drying_rack", () -> BlockEntityType.Builder
                    .of(DryingRackBlockEntity::new, DRYING_RACK.get()).build(null));

    // ------------------------------------------------------------------
    // Herbs: each has a plant block, a harvest item and a dried form.
    // ------------------------------------------------------------------

    public static final String[] HERBS = {"garlic", "rue", "sage", "wormwood", "rosemary"};

    /**
     * LinkedHashMap keeps entries in HERBS order. These three maps must be initialised before the
     * static block below runs, because static initialisers run in the order they appear in the
     * class.
     */
    public static final Map<String, DeferredBlock<HerbBlock>> HERB_PLANTS = new java.util.LinkedHashMap<>();
    /**
     * Maps each herb name to its harvest item holder. The plant supplier reads this map when it
     * runs at registration time.
     */
    public static final Map<String, DeferredItem<Item>> HERB_ITEMS = new java.util.LinkedHashMap<>();
    /**
     * Maps each herb name to its dried item holder. driedForms pairs these with HERB_ITEMS.
     */
    public static final Map<String, DeferredItem<Item>> DRIED_HERBS = new java.util.LinkedHashMap<>();

    static {
        // For each species three ids are queued. For example, "rue" yields the block rue_plant,
        // the item rue and the item dried_rue. All of these are queued before the registry events
        // fire, so by the time a plant's supplier reads HERB_ITEMS the entry for its species is
        // already there.
        for (String species : HERBS) {
            // The plant looks its item up lazily; the item is registered just below.
            DeferredBlock<HerbBlock> plant = BLOCKS.register(species + "_plant",
                    () -> new HerbBlock(HERB_ITEMS.get(species), BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT)));
            // The plant holder is kept both in HERB_PLANTS and in the local variable, which the
            // item supplier captures next.
            HERB_PLANTS.put(species, plant);

            // ItemNameBlockItem places the plant block but is named after its own id, the bare
            // species name, rather than after the block. plant.get() runs only when the item
            // registry fills, by which point blocks already exist.
            HERB_ITEMS.put(species, ITEMS.register(species,
                    () -> new ItemNameBlockItem(plant.get(), new Item.Properties())));

            // The dried form is a plain Item with default properties, named "dried_" plus the
            // species.
            DRIED_HERBS.put(species, ITEMS.registerSimpleItem("dried_" + species));
        }
    }

    /** Fresh → dried, built lazily once the items exist. */
    private static Map<Item, Item> dried;
    /**
     * Builds the fresh-to-dried map on the first call and returns the same instance on every later
     * call. It must not be called before items are registered, because get() on an unbound holder
     * fails. For example, the garlic item maps to dried_garlic.
     */
    public static Map<Item, Item> driedForms() {
        // The null check is what makes the map build only once. Later calls skip straight to the
        // return.
        if (dried == null) {
            dried = new java.util.HashMap<>();
            // Walks HERBS, so each species adds exactly one pair. Five names give five entries.
            for (String s : HERBS) dried.put(HERB_ITEMS.get(s).get(), DRIED_HERBS.get(s).get());
        }
        return dried;
    }

    /** The physician villager, whose work station is the apothecary table. */
    public static final DeferredHolder<PoiType, PoiType> APOTHECARY_POI =
            POI_TYPES.register("apothecary", () -> new PoiType(
                    ImmutableSet.copyOf(APOTHECARY_TABLE.get().getStateDefinition().getPossibleStates()),
                    1, 1));
    /**
     * Both job-site predicates accept only holders of the apothecary POI, so a physician both
     * keeps and can newly claim just that block. The two empty sets mean no requested items and no
     * secondary job sites. The POI above was built from every state of the table block, and its
     * ticket count of 1 lets one villager claim each table.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> PHYSICIAN =
            PROFESSIONS.register("physician", () -> new VillagerProfession(
                    "physician",
                    holder -> holder.is(APOTHECARY_POI.getKey()),
                    holder -> holder.is(APOTHECARY_POI.getKey()),
                    ImmutableSet.of(),
                    ImmutableSet.of(),
                    SoundEvents.VILLAGER_WORK_CLERIC));

    /**
     * Each slot's value is set by hand: helmet 1, chestplate 3, leggings 2, boots 1 and body 3.
     * Apart from the defense map and texture layer, it matches the mask material.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> GARB_MATERIAL =
            ARMOR_MATERIALS.register("doctors_garb", () -> {
                EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
                defense.put(ArmorItem.Type.HELMET, 1);
                defense.put(ArmorItem.Type.CHESTPLATE, 3);
                defense.put(ArmorItem.Type.LEGGINGS, 2);
                defense.put(ArmorItem.Type.BOOTS, 1);
                defense.put(ArmorItem.Type.BODY, 3);
                return new ArmorMaterial(defense, 15, SoundEvents.ARMOR_EQUIP_LEATHER,
                        () -> Ingredient.of(Items.LEATHER),
                        List.of(new ArmorMaterial.Layer(Pestilence.id("doctors_garb"))), 0.0F, 0.0F);
            });

    /**
     * getDurability(13) multiplies the helmet's base of 11 by 13, giving 143 uses. The item uses
     * the mask material, whose helmet defense is 1.
     */
    public static final DeferredItem<Item> PLAGUE_MASK =
            ITEMS.register("plague_mask", () -> new PlagueMaskItem(PLAGUE_MASK_MATERIAL,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(13))));

    /**
     * remedy takes the cured diseases as varargs, stacks to 16, and may leave a container after
     * use. Here a glass bottle is left, and the cure set is the one disease PNEUMONIC.
     */
    public static final DeferredItem<Item> FOUR_THIEVES_VINEGAR =
            remedy("four_thieves_vinegar", UseAnim.DRINK, Items.GLASS_BOTTLE, Disease.PNEUMONIC);
    /**
     * A null container means this remedy leaves nothing behind. It uses the brush animation.
     */
    public static final DeferredItem<Item> PLAGUE_POULTICE =
            remedy("plague_poultice", UseAnim.BRUSH, null, Disease.BUBONIC);
    /**
     * Drunk from a glass bottle, which is returned as the container.
     */
    public static final DeferredItem<Item> WORMWOOD_TINCTURE =
            remedy("wormwood_tincture", UseAnim.DRINK, Items.GLASS_BOTTLE, Disease.SEPTICEMIC);
    /**
     * The only remedy listing two diseases. Set.of builds the set, so passing the same disease
     * twice would make it throw.
     */
    public static final DeferredItem<Item> HERBAL_BROTH =
            remedy("herbal_broth", UseAnim.EAT, Items.BOWL, Disease.DYSENTERY, Disease.SWEATING);
    /**
     * No diseases are passed, so the cure set given to RemedyItem is empty.
     */
    public static final DeferredItem<Item> THERIAC =
            remedy("theriac", UseAnim.DRINK, Items.GLASS_BOTTLE);

    /**
     * A plain item with 128 uses. Giving an item durability also limits its stack size to 1.
     */
    public static final DeferredItem<Item> MORTAR_AND_PESTLE =
            ITEMS.register("mortar_and_pestle", () -> new Item(new Item.Properties().durability(128)));
    /**
     * 64 uses.
     */
    public static final DeferredItem<Item> PHYSICIANS_KIT =
            ITEMS.register("physicians_kit", () -> new PhysiciansKitItem(new Item.Properties().durability(64)));
    /**
     * The lancet and the leech jar share TreatmentItem and differ by Kind. The lancet wears out
     * after 32 uses.
     */
    public static final DeferredItem<Item> LANCET =
            ITEMS.register("lancet", () -> new TreatmentItem(new Item.Properties().durability(32), TreatmentItem.Kind.LANCET));
    /**
     * Stacks to 16 and has no durability, unlike the lancet.
     */
    public static final DeferredItem<Item> LEECH_JAR =
            ITEMS.register("leech_jar", () -> new TreatmentItem(new Item.Properties().stacksTo(16), TreatmentItem.Kind.LEECHES));

    /**
     * Limited to one per stack.
     */
    public static final DeferredItem<Item> CENSER =
            ITEMS.register("censer", () -> new CenserItem(new Item.Properties().stacksTo(1)));

    /**
     * The chestplate's base of 16 times 13 gives 208 uses. All three garb pieces use GARB_MATERIAL
     * and the same multiplier.
     */
    public static final DeferredItem<Item> DOCTORS_COAT = ITEMS.register("doctors_coat",
            () -> new GarbItem(GARB_MATERIAL, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(13))));
    /**
     * 15 times 13 gives 195 uses.
     */
    public static final DeferredItem<Item> DOCTORS_TROUSERS = ITEMS.register("doctors_trousers",
            () -> new GarbItem(GARB_MATERIAL, ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(13))));
    /**
     * 13 times 13 gives 169 uses.
     */
    public static final DeferredItem<Item> DOCTORS_BOOTS = ITEMS.register("doctors_boots",
            () -> new GarbItem(GARB_MATERIAL, ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(13))));

    /**
     * registerSimpleBlockItem gives the item the same id as its block, here apothecary_table.
     */
    public static final DeferredItem<?> APOTHECARY_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(APOTHECARY_TABLE);
    public static final DeferredItem<?> DRYING_RACK_ITEM =
            ITEMS.registerSimpleBlockItem(DRYING_RACK);
    public static final DeferredItem<?> PLAGUE_CROSS_ITEM =
            ITEMS.registerSimpleBlockItem(PLAGUE_CROSS);

    /**
     * A plain item with default properties.
     */
    public static final DeferredItem<Item> PESTILENT_ICHOR =
            ITEMS.registerSimpleItem("pestilent_ichor");
    /**
     * A plain item whose only change is the UNCOMMON rarity.
     */
    public static final DeferredItem<Item> SURGEONS_STEEL =
            ITEMS.register("surgeons_steel", () -> new Item(new Item.Properties().rarity(net.minecraft.world.item.Rarity.UNCOMMON)));
    /**
     * Single-stack, EPIC rarity, and fireResistant, so a dropped one survives fire and lava.
     */
    public static final DeferredItem<Item> HEART_OF_PESTILENCE =
            ITEMS.register("heart_of_pestilence",
                    () -> new HeartOfPestilenceItem(new Item.Properties().rarity(net.minecraft.world.item.Rarity.EPIC).stacksTo(1).fireResistant()));

    /**
     * Uses the plague mask material but a multiplier of 25, so its durability is 11 times 25, or
     * 275, against the mask's 143.
     */
    public static final DeferredItem<Item> RAT_CROWN =
            ITEMS.register("rat_crown", () -> new RatCrownItem(PLAGUE_MASK_MATERIAL,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(25))
                            .rarity(net.minecraft.world.item.Rarity.RARE)));

    /**
     * Item for the crypt seal block, with the same id.
     */
    public static final DeferredItem<?> CRYPT_SEAL_ITEM =
            ITEMS.registerSimpleBlockItem(CRYPT_SEAL);

    // ------------------------------------------------------------------
    // Fire and fumigation
    // ------------------------------------------------------------------

    public static final DeferredItem<Item> PYRE_TORCH =
            ITEMS.register("pyre_torch", () -> new PyreTorchItem(new Item.Properties().durability(96)));
    /**
     * Built exactly like FUMIGATION_BOMB below. Nothing in this declaration tells the two apart
     * except the registry id.
     */
    public static final DeferredItem<Item> QUICKLIME_BOMB =
            ITEMS.register("quicklime_bomb", () -> new BombItem(new Item.Properties().stacksTo(16)));
    /**
     * Same class and properties as QUICKLIME_BOMB.
     */
    public static final DeferredItem<Item> FUMIGATION_BOMB =
            ITEMS.register("fumigation_bomb", () -> new BombItem(new Item.Properties().stacksTo(16)));

    // ------------------------------------------------------------------
    // Weapons
    // ------------------------------------------------------------------

    public static final DeferredItem<Item> CONSECRATED_CLEAVER =
            ITEMS.register("consecrated_cleaver", () -> new ConsecratedCleaverItem(
                    new Item.Properties().rarity(net.minecraft.world.item.Rarity.RARE)));

    /**
     * Default properties, with no rarity set.
     */
    public static final DeferredItem<Item> BONE_SAW =
            ITEMS.register("bone_saw", () -> new BoneSawItem(new Item.Properties()));
    /**
     * UNCOMMON rarity.
     */
    public static final DeferredItem<Item> CENSER_FLAIL =
            ITEMS.register("censer_flail", () -> new CenserFlailItem(
                    new Item.Properties().rarity(net.minecraft.world.item.Rarity.UNCOMMON)));

    /**
     * UNCOMMON rarity.
     */
    public static final DeferredItem<Item> GRAVEDIGGERS_SPADE =
            ITEMS.register("gravediggers_spade", () -> new GravediggersSpadeItem(
                    new Item.Properties().rarity(net.minecraft.world.item.Rarity.UNCOMMON)));

    // --- The four charms ----------------------------------------------------
    public static final DeferredItem<Item> POMANDER =
            ITEMS.register("pomander", () -> new CharmItem(new Item.Properties().stacksTo(1), false));
    /**
     * The four charms share CharmItem and each stacks to 1. Of the four, only the amulet passes
     * true as the final argument.
     */
    public static final DeferredItem<Item> RAT_TAIL_BRACELET =
            ITEMS.register("rat_tail_bracelet", () -> new CharmItem(new Item.Properties().stacksTo(1), false));
    /**
     * Adds UNCOMMON rarity and passes false as the final argument.
     */
    public static final DeferredItem<Item> PHYSICIANS_MONOCLE =
            ITEMS.register("physicians_monocle", () -> new CharmItem(new Item.Properties().stacksTo(1)
                    .rarity(net.minecraft.world.item.Rarity.UNCOMMON), false));
    /**
     * The only charm that is fire resistant, has EPIC rarity and passes true.
     */
    public static final DeferredItem<Item> PLAGUEBANE_AMULET =
            ITEMS.register("plaguebane_amulet", () -> new CharmItem(new Item.Properties().stacksTo(1)
                    .rarity(net.minecraft.world.item.Rarity.EPIC).fireResistant(), true));

    /**
     * Each egg's id is the name plus "_spawn_egg", so this one is rat_king_spawn_egg. The two hex
     * ints are the egg's base and spot colours. The holder is passed as a supplier, so the entity
     * type is resolved only when the egg needs it.
     */
    public static final DeferredItem<Item> RAT_KING_SPAWN_EGG =
            egg("rat_king", RAT_KING, 0x3A302A, 0xD8CFB8);
    /**
     * Boss egg, same helper.
     */
    public static final DeferredItem<Item> GRAVEWARDEN_SPAWN_EGG =
            egg("gravewarden", GRAVEWARDEN, 0x2A2420, 0x8F9BA3);
    /**
     * Boss egg, same helper.
     */
    public static final DeferredItem<Item> PALE_RIDER_SPAWN_EGG =
            egg("pale_rider", PALE_RIDER, 0xD8D4C8, 0x6B7330);
    /**
     * Boss egg, same helper.
     */
    public static final DeferredItem<Item> BLACK_BLOOM_SPAWN_EGG =
            egg("black_bloom", BLACK_BLOOM, 0x14100F, 0x9AD040);

    /**
     * The herald eggs start here. Every type registered through mob() gets an egg somewhere in
     * this class.
     */
    public static final DeferredItem<Item> PLAGUE_BEARER_SPAWN_EGG =
            egg("plague_bearer", PLAGUE_BEARER, 0x4A3C2C, 0x7A6A4A);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> GRAVEDIGGER_SPAWN_EGG =
            egg("gravedigger", GRAVEDIGGER, 0x3A3028, 0x6B6B6B);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> FLAGELLANT_SPAWN_EGG =
            egg("flagellant", FLAGELLANT, 0xB08870, 0x7A1C14);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> CENSER_MONK_SPAWN_EGG =
            egg("censer_monk", CENSER_MONK, 0x4A5040, 0x8C8A3A);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> RATCATCHER_SPAWN_EGG =
            egg("ratcatcher", RATCATCHER, 0x5A4632, 0x4A3F38);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> MOURNER_SPAWN_EGG =
            egg("mourner", MOURNER, 0x151214, 0x4A4048);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> BONE_COLLECTOR_SPAWN_EGG =
            egg("bone_collector", BONE_COLLECTOR, 0x5A5248, 0xD8CFB8);
    /**
     * Herald egg, same helper.
     */
    public static final DeferredItem<Item> MIASMA_WRAITH_SPAWN_EGG =
            egg("miasma_wraith", MIASMA_WRAITH, 0x6B7330, 0xC8D0A0);

    /**
     * The form eggs start here.
     */
    public static final DeferredItem<Item> MIASMA_CLOT_SPAWN_EGG =
            egg("miasma_clot", MIASMA_CLOT, 0x5A6038, 0x9AA070);
    /**
     * Form egg, same helper.
     */
    public static final DeferredItem<Item> GNAWING_MASS_SPAWN_EGG =
            egg("gnawing_mass", GNAWING_MASS, 0x3A302A, 0x8A6A4A);
    /**
     * Form egg, same helper.
     */
    public static final DeferredItem<Item> CHOKING_SHADE_SPAWN_EGG =
            egg("choking_shade", CHOKING_SHADE, 0x3A4030, 0xA8B070);
    /**
     * Form egg, same helper.
     */
    public static final DeferredItem<Item> BLACKENED_SPAWN_EGG =
            egg("blackened", BLACKENED, 0x161214, 0x7A2A1A);
    /**
     * Form egg, same helper.
     */
    public static final DeferredItem<Item> MOULDHUSK_SPAWN_EGG =
            egg("mouldhusk", MOULDHUSK, 0x4A3C2A, 0x8AA050);
    /**
     * Registered among the forms, although the pustule's entity type was declared with the
     * heralds.
     */
    public static final DeferredItem<Item> PUSTULE_SPAWN_EGG =
            egg("pustule", PUSTULE, 0xA89A5A, 0x7A2A24);

    /**
     * The vermin eggs start here.
     */
    public static final DeferredItem<Item> SEWER_RAT_SPAWN_EGG =
            egg("sewer_rat", SEWER_RAT, 0x2F2B26, 0x8A6A64);
    /**
     * Vermin egg, same helper.
     */
    public static final DeferredItem<Item> BLOATED_RAT_SPAWN_EGG =
            egg("bloated_rat", BLOATED_RAT, 0x8A7A70, 0x6B7330);
    /**
     * Vermin egg, same helper.
     */
    public static final DeferredItem<Item> BURROWER_RAT_SPAWN_EGG =
            egg("burrower_rat", BURROWER_RAT, 0x5A4632, 0xD8CFB8);
    /**
     * Vermin egg, same helper.
     */
    public static final DeferredItem<Item> RAT_SWARM_SPAWN_EGG =
            egg("rat_swarm", RAT_SWARM, 0x4A3F38, 0x2A2420);
    /**
     * Vermin egg, same helper.
     */
    public static final DeferredItem<Item> CARRION_CROW_SPAWN_EGG =
            egg("carrion_crow", CARRION_CROW, 0x1A1A20, 0x4A4A58);

    /**
     * Eggs also exist for the two MISC VerminCloud types, since egg accepts any Mob entity type.
     */
    public static final DeferredItem<Item> FLEA_CLOUD_SPAWN_EGG =
            egg("flea_cloud", FLEA_CLOUD, 0x2A2018, 0x8C8A3A);
    /**
     * Egg for the fly swarm type.
     */
    public static final DeferredItem<Item> FLY_SWARM_SPAWN_EGG =
            egg("fly_swarm", FLY_SWARM, 0x1A1612, 0x5A4A2A);

    /**
     * Egg for the afflicted villager type.
     */
    public static final DeferredItem<Item> AFFLICTED_VILLAGER_SPAWN_EGG =
            egg("afflicted_villager", AFFLICTED_VILLAGER, 0x7A6A5A, 0x8C8A3A);

    /**
     * A plain item with default properties.
     */
    public static final DeferredItem<Item> RAT_TAIL =
            ITEMS.registerSimpleItem("rat_tail");

    /**
     * Limited to one per stack.
     */
    public static final DeferredItem<Item> SHROUDED_CORPSE =
            ITEMS.register("shrouded_corpse", () -> new ShroudedCorpseItem(
                    new Item.Properties().stacksTo(1)));

    /**
     * Block item for the pyre. Because it is registered here, later than most items, it appears at
     * this point in the tab.
     */
    public static final DeferredItem<?> PYRE_ITEM =
            ITEMS.registerSimpleBlockItem(PYRE);

    /**
     * Written fully qualified because QuicklimeItem is not imported. It uses default properties.
     */
    public static final DeferredItem<Item> QUICKLIME =
            ITEMS.register("quicklime", () -> new com.dorlavik.pestilence.item.QuicklimeItem(
                    new Item.Properties()));

    /**
     * Block item for the herb brazier.
     */
    public static final DeferredItem<?> HERB_BRAZIER_ITEM =
            ITEMS.registerSimpleBlockItem(HERB_BRAZIER);

    /**
     * Block item for the blighted soil.
     */
    public static final DeferredItem<?> BLIGHTED_SOIL_ITEM =
            ITEMS.registerSimpleBlockItem(BLIGHTED_SOIL);
    /**
     * Block item for the withered leaves.
     */
    public static final DeferredItem<?> WITHERED_LEAVES_ITEM =
            ITEMS.registerSimpleBlockItem(WITHERED_LEAVES);

    /**
     * The three nest items follow, each taking its block's id from kind.id.
     */
    public static final DeferredItem<?> RAT_WARREN_ITEM =
            ITEMS.registerSimpleBlockItem(RAT_WARREN);
    /**
     * Block item for the plague pit.
     */
    public static final DeferredItem<?> PLAGUE_PIT_ITEM =
            ITEMS.registerSimpleBlockItem(PLAGUE_PIT);
    /**
     * Block item for the miasma well.
     */
    public static final DeferredItem<?> MIASMA_WELL_ITEM =
            ITEMS.registerSimpleBlockItem(MIASMA_WELL);

    /**
     * Registered after the block items, so in the creative tab these eggs come after the blocks.
     */
    public static final DeferredItem<Item> PLAGUE_RAT_SPAWN_EGG =
            egg("plague_rat", PLAGUE_RAT, 0x4A3F38, 0xC48B86);

    /**
     * Egg for the plague doctor.
     */
    public static final DeferredItem<Item> PLAGUE_DOCTOR_SPAWN_EGG =
            egg("plague_doctor", PLAGUE_DOCTOR, 0x1C1A1A, 0xC9B48A);

    /**
     * The afflicted animal eggs share the same spot colour and differ in base colour.
     */
    public static final DeferredItem<Item> AFFLICTED_COW_SPAWN_EGG =
            egg("afflicted_cow", AFFLICTED_COW, 0x4F4237, 0x8C8A3A);
    /**
     * Afflicted animal egg, same helper.
     */
    public static final DeferredItem<Item> AFFLICTED_PIG_SPAWN_EGG =
            egg("afflicted_pig", AFFLICTED_PIG, 0xA87A74, 0x8C8A3A);
    /**
     * Afflicted animal egg, same helper.
     */
    public static final DeferredItem<Item> AFFLICTED_SHEEP_SPAWN_EGG =
            egg("afflicted_sheep", AFFLICTED_SHEEP, 0x9C957F, 0x8C8A3A);
    /**
     * Afflicted animal egg, same helper.
     */
    public static final DeferredItem<Item> AFFLICTED_CHICKEN_SPAWN_EGG =
            egg("afflicted_chicken", AFFLICTED_CHICKEN, 0xA59E8F, 0x8C8A3A);
    /**
     * Afflicted animal egg, same helper.
     */
    public static final DeferredItem<Item> AFFLICTED_HORSE_SPAWN_EGG =
            egg("afflicted_horse", AFFLICTED_HORSE, 0x51463D, 0x8C8A3A);
    /**
     * Afflicted animal egg, same helper.
     */
    public static final DeferredItem<Item> AFFLICTED_WOLF_SPAWN_EGG =
            egg("afflicted_wolf", AFFLICTED_WOLF, 0x625E58, 0x8C8A3A);

    // Lists every registered item, in registration order.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("pestilence",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.bromaxpestilence"))
                    .icon(() -> new ItemStack(PLAGUE_MASK.get()))
                    .displayItems((params, output) -> ITEMS.getEntries().forEach(i -> output.accept(i.get())))
                    .build());

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private static <T extends Mob> DeferredHolder<EntityType<?>, EntityType<T>> mob(
            String name, EntityType.EntityFactory<T> factory, MobCategory category, float w, float h) {
        // Every mob type built here gets a client tracking range of 10 chunks and the builder's
        // default update interval. The string passed to build is the same namespaced id the holder
        // registers under. T must extend Mob, so only mob classes can go through this helper.
        return ENTITIES.register(name, () -> EntityType.Builder.of(factory, category)
                .sized(w, h)
                .clientTrackingRange(10)
                .build("bromaxpestilence:" + name));
    }

    /**
     * Copies the varargs array into an immutable Set, so any duplicate disease makes Set.of throw
     * when the item supplier runs. An empty call gives an empty set. Every remedy stacks to 16.
     */
    private static DeferredItem<Item> remedy(
            String name, UseAnim anim, @Nullable Item container, Disease... cures) {
        return ITEMS.register(name, () -> new RemedyItem(
                new Item.Properties().stacksTo(16),
                java.util.Set.of(cures), anim, container));
    }

    /**
     * Takes any supplier of a Mob entity type, so a DeferredHolder can be passed before it is
     * bound. The type is only read later, by the spawn egg.
     */
    private static DeferredItem<Item> egg(
            String name, java.util.function.Supplier<? extends EntityType<? extends Mob>> type,
            int bg, int fg) {
        return ITEMS.register(name + "_spawn_egg",
                () -> new DeferredSpawnEggItem(type, bg, fg, new Item.Properties()));
    }

    // ------------------------------------------------------------------
    // Bus wiring
    // ------------------------------------------------------------------

    static void register(IEventBus bus) {
        // Each call subscribes one register to its registry event. The game fires those events in
        // its own registry order, so blocks are still built before items and block entity types
        // whatever the order of these lines. A register left out here would never create its
        // entries, and get() on its holders would fail. This must run once, while the mod is being
        // constructed.
        EFFECTS.register(bus);
        PARTICLES.register(bus);
        ENTITIES.register(bus);
        ARMOR_MATERIALS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        ATTACHMENTS.register(bus);
        POI_TYPES.register(bus);
        PROFESSIONS.register(bus);
        RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
        // Both listeners run on the mod bus: attributes first, when the event fires, then spawn
        // placements.
        bus.addListener(ModRegistry::onAttributes);
        bus.addListener(ModRegistry::onSpawnPlacements);
    }

    /**
     * Every type built through mob() has an entry here. A new mob type needs one as well, since
     * living entities read their base attributes from what is put here. The attributes are built
     * once, when the event fires.
     */
    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(PLAGUE_RAT.get(), PlagueRat.createAttributes().build());
        event.put(PLAGUE_DOCTOR.get(), PlagueDoctor.createAttributes().build());
        event.put(AFFLICTED_COW.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedCow.createAttributes().build());
        event.put(AFFLICTED_PIG.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedPig.createAttributes().build());
        event.put(AFFLICTED_SHEEP.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedSheep.createAttributes().build());
        event.put(AFFLICTED_CHICKEN.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedChicken.createAttributes().build());
        event.put(AFFLICTED_HORSE.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedHorse.createAttributes().build());
        event.put(AFFLICTED_WOLF.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedWolf.createAttributes().build());
        event.put(AFFLICTED_VILLAGER.get(), com.dorlavik.pestilence.entity.afflicted.AfflictedVillager.createAttributes().build());
        event.put(PLAGUE_BEARER.get(), PlagueBearer.createAttributes().build());
        event.put(GRAVEDIGGER.get(), Gravedigger.createAttributes().build());
        event.put(FLAGELLANT.get(), Flagellant.createAttributes().build());
        event.put(CENSER_MONK.get(), CenserMonk.createAttributes().build());
        event.put(RATCATCHER.get(), Ratcatcher.createAttributes().build());
        event.put(MOURNER.get(), Mourner.createAttributes().build());
        event.put(BONE_COLLECTOR.get(), BoneCollector.createAttributes().build());
        event.put(MIASMA_WRAITH.get(), MiasmaWraith.createAttributes().build());
        event.put(PUSTULE.get(), Pustule.createAttributes().build());
        event.put(MIASMA_CLOT.get(), MiasmaClot.createAttributes().build());
        event.put(GNAWING_MASS.get(), GnawingMass.createAttributes().build());
        event.put(CHOKING_SHADE.get(), ChokingShade.createAttributes().build());
        event.put(BLACKENED.get(), Blackened.createAttributes().build());
        event.put(MOULDHUSK.get(), Mouldhusk.createAttributes().build());
        event.put(SEWER_RAT.get(), SewerRat.createAttributes().build());
        event.put(BLOATED_RAT.get(), BloatedRat.createAttributes().build());
        event.put(BURROWER_RAT.get(), PlagueRat.createAttributes().build());
        event.put(RAT_SWARM.get(), com.dorlavik.pestilence.entity.vermin.RatSwarm.createAttributes().build());
        event.put(CARRION_CROW.get(), com.dorlavik.pestilence.entity.vermin.CarrionCrow.createAttributes().build());
        event.put(FLEA_CLOUD.get(), com.dorlavik.pestilence.entity.vermin.VerminCloud.createAttributes().build());
        event.put(FLY_SWARM.get(), com.dorlavik.pestilence.entity.vermin.VerminCloud.createAttributes().build());
        event.put(RAT_KING.get(), RatKing.createAttributes().build());
        event.put(GRAVEWARDEN.get(), Gravewarden.createAttributes().build());
        event.put(PALE_RIDER.get(), PaleRider.createAttributes().build());
        event.put(BLACK_BLOOM.get(), BlackBloom.createAttributes().build());
    }

    /**
     * Every placement here is on the ground, uses the MOTION_BLOCKING_NO_LEAVES heightmap, and
     * replaces whatever placement the type already had. For sewer rats the y test runs first and
     * short-circuits, so a spot at y = 64 is rejected before the monster checks run, while y = 30
     * goes on to them. Types not listed, such as the forms, bosses, pustule, crow and clouds, get
     * no placement here.
     */
    private static void onSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(PLAGUE_RAT.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Bloated and burrower rats share the plague rat's rule, so the loop saves repeating the
        // call.
        for (var rat : java.util.List.of(BLOATED_RAT, BURROWER_RAT)) {
            event.register(rat.get(), SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
        // The swarm uses the same monster rules as the single rats.
        event.register(RAT_SWARM.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Sewer rats only spawn below y = 50.
        event.register(SEWER_RAT.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) ->
                        pos.getY() < 50 && Monster.checkMonsterSpawnRules(type, level, reason, pos, random),
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        // The plague doctor uses the generic mob rules, not the monster ones.
        event.register(PLAGUE_DOCTOR.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);

        // Heralds sit in the same list as the afflicted animals because registerAfflicted's bound
        // requires each type's class to extend AfflictedMob. This compiles only because these
        // classes do. The pustule is not in the list.
        for (var a : java.util.List.of(AFFLICTED_COW, AFFLICTED_PIG, AFFLICTED_SHEEP,
                AFFLICTED_CHICKEN, AFFLICTED_HORSE, AFFLICTED_WOLF, AFFLICTED_VILLAGER,
                PLAGUE_BEARER, GRAVEDIGGER, FLAGELLANT, CENSER_MONK, RATCATCHER,
                MOURNER, BONE_COLLECTOR, MIASMA_WRAITH)) registerAfflicted(event, a.get());
    }

    /**
     * A generic helper whose AfflictedMob bound is checked at compile time. It applies the monster
     * ground rules with REPLACE, the same as the rat placements above.
     */
    private static <T extends com.dorlavik.pestilence.entity.afflicted.AfflictedMob> void
            registerAfflicted(RegisterSpawnPlacementsEvent event, EntityType<T> type) {
        event.register(type, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
