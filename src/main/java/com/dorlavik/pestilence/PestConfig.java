/*
 * Defines every tunable setting of the plague as a NeoForge ModConfigSpec and derives the
 * effective values from a difficulty preset. The static initializer creates one builder and walks
 * it section by section (difficulty, stages, spread, phases, corpses, farming, nests, blight,
 * forms, doctor), assigning each public handle before building SPEC last. The raw handles return
 * the numbers from the config file as written. Six of the static methods at the bottom combine
 * those numbers with the chosen Preset's multipliers, caps or overrides. The values come from the
 * loaded config, so they depend on SPEC being registered and loaded first.
 */
package com.dorlavik.pestilence;

import com.dorlavik.pestilence.phase.Phase;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All difficulty levers in one place. The Preset tunes growth, contagion and spawn rate together so you never have
 * to.
 */
public final class PestConfig {

    /**
     * Produced by b.build() at the very end of the static block, so it contains exactly the values
     * defined between the builder's creation and that call; this is the object to register as the
     * mod's config.
     */
    public static final ModConfigSpec SPEC;

    /** A difficulty preset scaling the core tuning values. */
    public enum Preset {
        /** A light plague that never claims villages and stops at phase 4. No Blackblight. */
        VANILLA_PLUS(0.5, 0.6, 0.6, 4, 0.0),
        /** The designed experience. */
        STANDARD(1.0, 1.0, 1.0, 8, 1.0),
        /** Everything harder: faster growth, more contagious, more fallen villages, no natural recovery. */
        GRIM(1.6, 1.4, 1.0, 8, 1.6);

        /**
         * Growth, contagion and spawns are plain multipliers read by dailyGrowth(),
         * contagionChance() and naturalSpawnRate() respectively; none of them is clamped on the
         * way out.
         */
        final double growth;
        final double contagion;
        final double spawns;
        /**
         * A ceiling, not a multiplier: maxPhase() takes the smaller of this and the configured
         * MAX_PHASE, so VANILLA_PLUS stops at 4 even if the file says more.
         */
        final int maxPhase;
        /**
         * Multiplies FALLEN_VILLAGE_CHANCE; 0.0 on VANILLA_PLUS forces fallenVillageChance() to 0
         * whatever the file says, while GRIM turns the default 0.25 into 0.4.
         */
        final double fallen;

        /**
         * Argument order matches the constant lists above: growth, contagion, spawns, maxPhase,
         * fallen; swapping two doubles would compile silently.
         */
        Preset(double growth, double contagion, double spawns, int maxPhase, double fallen) {
            this.growth = growth;
            this.contagion = contagion;
            this.spawns = spawns;
            this.maxPhase = maxPhase;
            this.fallen = fallen;
        }
    }

    /**
     * Stored by constant name; the default STANDARD has every multiplier at 1.0 and a cap of 8, so
     * configured values apply as written.
     */
    public static final ModConfigSpec.EnumValue<Preset> PRESET;
    /**
     * Read through maxPhase(), which also applies the preset's cap; raising this above that cap
     * changes nothing.
     */
    public static final ModConfigSpec.IntValue MAX_PHASE;
    /**
     * Ignored under VANILLA_PLUS, because blackblightAllowed() checks the preset before reading
     * this.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_BLACKBLIGHT;

    // Blackblight (secret terminal stage)
    public static final ModConfigSpec.IntValue BLACKBLIGHT_STAGE_TICKS;
    public static final ModConfigSpec.DoubleValue BLACKBLIGHT_SPREAD;

    // Disease timings, per carrier stage (ticks)
    public static final ModConfigSpec.IntValue INCUBATION_TICKS;
    public static final ModConfigSpec.IntValue FEVER_TICKS;
    public static final ModConfigSpec.IntValue BUBO_TICKS;
    public static final ModConfigSpec.DoubleValue MOB_STAGE_SCALE;
    /**
     * Read through naturalRecovery(), which returns false under GRIM regardless of this setting.
     */
    public static final ModConfigSpec.BooleanValue NATURAL_RECOVERY;
    public static final ModConfigSpec.IntValue IMMUNITY_TICKS;
    public static final ModConfigSpec.BooleanValue NAUSEA;
    public static final ModConfigSpec.IntValue MOB_PLAGUE_DAMAGE_INTERVAL;
    public static final ModConfigSpec.IntValue VILLAGER_PLAGUE_DAMAGE_INTERVAL;

    // Spread
    public static final ModConfigSpec.DoubleValue CONTAGION_RADIUS;
    /**
     * Scaled by the preset in contagionChance(): the default 0.06 becomes 0.084 under GRIM and
     * 0.036 under VANILLA_PLUS.
     */
    public static final ModConfigSpec.DoubleValue CONTAGION_CHANCE;
    public static final ModConfigSpec.IntValue CONTAGION_INTERVAL;
    public static final ModConfigSpec.DoubleValue RAT_BITE_CHANCE;
    public static final ModConfigSpec.DoubleValue AFFLICTED_BITE_CHANCE;
    public static final ModConfigSpec.DoubleValue ROTTEN_FLESH_CHANCE;
    public static final ModConfigSpec.DoubleValue RAW_MEAT_CHANCE;
    public static final ModConfigSpec.DoubleValue FOUL_WATER_CHANCE;
    public static final ModConfigSpec.DoubleValue LEECH_CHANCE;
    public static final ModConfigSpec.DoubleValue MASK_BITE_REDUCTION;
    public static final ModConfigSpec.DoubleValue MIASMA_CHANCE;
    public static final ModConfigSpec.IntValue OUTBREAK_INTERVAL;
    /**
     * Scaled by the preset's spawns factor in naturalSpawnRate(), so the default 1.0 yields 0.6
     * under VANILLA_PLUS and stays 1.0 under STANDARD and GRIM.
     */
    public static final ModConfigSpec.DoubleValue NATURAL_SPAWN_RATE;
    public static final ModConfigSpec.DoubleValue SWEATING_CHANCE;

    // Phases and growth
    public static final ModConfigSpec.DoubleValue OUTBREAK_CHANCE_PER_PHASE;
    /**
     * Holds the raw list; the validator checks each element on its own, so this spec enforces
     * neither the list's length nor ascending order.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> PHASE_THRESHOLDS;
    /**
     * Scaled by the preset's growth factor in dailyGrowth(): 30 becomes 48 under GRIM and 15 under
     * VANILLA_PLUS.
     */
    public static final ModConfigSpec.DoubleValue DAILY_GROWTH;
    /**
     * The POINTS_* values are signed, from -1000 to 1000; a positive value raises the Pestilence
     * and a negative one lowers it.
     */
    public static final ModConfigSpec.DoubleValue POINTS_INFECT_PERSON;
    public static final ModConfigSpec.DoubleValue POINTS_INFECT_ANIMAL;
    public static final ModConfigSpec.DoubleValue POINTS_PLAGUE_DEATH;
    public static final ModConfigSpec.DoubleValue POINTS_CORPSE_RISE;
    public static final ModConfigSpec.DoubleValue POINTS_CURE;
    public static final ModConfigSpec.DoubleValue POINTS_CORPSE_BURN;
    public static final ModConfigSpec.DoubleValue POINTS_AFFLICTED_KILL;
    public static final ModConfigSpec.DoubleValue POINTS_VILLAGER_DEATH;
    public static final ModConfigSpec.DoubleValue POINTS_VILLAGE_SAVED;
    public static final ModConfigSpec.DoubleValue POINTS_VILLAGE_FALLEN;
    /**
     * Read through fallenVillageChance(), which scales by the preset and clamps the result to 1.0.
     */
    public static final ModConfigSpec.DoubleValue FALLEN_VILLAGE_CHANCE;

    // Corpses
    public static final ModConfigSpec.IntValue CORPSE_RISE_TICKS;
    public static final ModConfigSpec.IntValue CORPSE_BURN_TICKS;
    public static final ModConfigSpec.IntValue PYRE_RADIUS;
    public static final ModConfigSpec.DoubleValue CARRY_INFECT_CHANCE;

    // Nests and farming
    public static final ModConfigSpec.IntValue NEST_STAGE_TICKS;
    public static final ModConfigSpec.IntValue NEST_SEED_INTERVAL;
    public static final ModConfigSpec.BooleanValue FARMING;
    public static final ModConfigSpec.DoubleValue POINTS_HARVEST;
    public static final ModConfigSpec.IntValue FARM_INTERVAL;
    public static final ModConfigSpec.IntValue FARM_SIZE;
    public static final ModConfigSpec.DoubleValue FARM_RAT_CHANCE;

    public static final ModConfigSpec.DoubleValue NEST_SEED_CHANCE_PER_PHASE;
    public static final ModConfigSpec.IntValue NEST_SPACING;
    public static final ModConfigSpec.BooleanValue NEST_SPREADS;
    public static final ModConfigSpec.DoubleValue POINTS_NEST_DAILY;
    public static final ModConfigSpec.DoubleValue POINTS_NEST_DESTROYED;

    // Blight
    public static final ModConfigSpec.BooleanValue BLIGHT_ENABLED;
    public static final ModConfigSpec.IntValue BLIGHT_INTERVAL;
    public static final ModConfigSpec.IntValue BLIGHT_RADIUS_PER_STAGE;
    public static final ModConfigSpec.IntValue BLIGHT_HEAL_RANGE;
    public static final ModConfigSpec.DoubleValue BLIGHT_STEP_INFECT_CHANCE;
    public static final ModConfigSpec.IntValue BRAZIER_RADIUS;
    public static final ModConfigSpec.IntValue BRAZIER_FUEL_TICKS;

    // Forms
    public static final ModConfigSpec.BooleanValue FORMS_ENABLED;
    public static final ModConfigSpec.IntValue COALESCE_PHASE;
    public static final ModConfigSpec.IntValue COALESCE_KILLS;
    public static final ModConfigSpec.IntValue COALESCE_GROUP;
    public static final ModConfigSpec.DoubleValue CORPSE_COALESCE_CHANCE;
    public static final ModConfigSpec.IntValue CLOT_MASS_FOR_FORM;
    public static final ModConfigSpec.IntValue GREATER_KILLS;
    public static final ModConfigSpec.IntValue PESTILENT_KILLS;
    public static final ModConfigSpec.DoubleValue ADAPT_PER_STACK;
    public static final ModConfigSpec.IntValue ADAPT_MAX_STACKS;
    public static final ModConfigSpec.DoubleValue POINTS_COALESCE;
    public static final ModConfigSpec.DoubleValue POINTS_FORM_BORN;
    public static final ModConfigSpec.DoubleValue POINTS_FORM_GROWS;
    public static final ModConfigSpec.DoubleValue POINTS_FORM_KILLED;

    // Plague Doctor
    public static final ModConfigSpec.IntValue DOCTOR_CHECK_INTERVAL;
    public static final ModConfigSpec.DoubleValue DOCTOR_CHANCE;
    public static final ModConfigSpec.DoubleValue DOCTOR_CHANCE_INFECTED;
    public static final ModConfigSpec.IntValue DOCTOR_STAY_TICKS;

    static {
        // Each push opens a named section and each pop closes it; every value's file key is its
        // section path plus its own name. Pushes and pops must stay balanced, and moving a define
        // into another section changes its key, so existing files would no longer supply it.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("difficulty");
        PRESET = b.comment("VANILLA_PLUS: a light plague that stops at phase 4. STANDARD: as designed. GRIM: faster, " +
            "more contagious, no natural recovery.")
            .defineEnum("preset", Preset.STANDARD);
        // The range's upper bound is Phase.MAX, the same as the default, so the default always
        // passes validation.
        MAX_PHASE = b.comment("The Pestilence never climbs past this phase (the preset may cap it lower).").defineInRange("maxPhase", Phase.MAX, 0, Phase.MAX);
        ALLOW_BLACKBLIGHT = b.comment("Whether the secret Blackblight can be unleashed at all (never on VANILLA_PLUS).")
            .define("allowBlackblight", true);
        // 1800 ticks at 20 ticks per second is 90 seconds, hence the 1.5 minutes in the
        // description; the 100-tick floor keeps each stage at least 5 seconds long.
        BLACKBLIGHT_STAGE_TICKS = b.comment("Ticks each Blackblight stage lasts; ten stages and the tenth kills (default 1.5 minutes each).").defineInRange("blackblightStageTicks", 1800, 100, 1000000);
        BLACKBLIGHT_SPREAD = b.comment("Chance per second for each person within 3 blocks of someone at Blackblight stage 4+ to catch it.").defineInRange("blackblightSpread", 0.03, 0.0, 1.0);
        b.pop();

        b.push("stages");
        // At 20 ticks per second the defaults are 5 minutes of incubation, 7.5 minutes of fever
        // and 10 minutes of buboes; each has a floor of 20 ticks.
        INCUBATION_TICKS = b.comment("Stage 1 (Incubation) length in ticks for players and villagers. No symptoms, not contagious.").defineInRange("incubationTicks", 6000, 20, 1000000);
        FEVER_TICKS = b.comment("Stage 2 (Fever) length in ticks. Hunger and coughing; contagious.").defineInRange("feverTicks", 9000, 20, 1000000);
        BUBO_TICKS = b.comment("Stage 3 (Buboes) length in ticks. Weakness, mining fatigue, dizzy spells.").defineInRange("buboTicks", 12000, 20, 1000000);
        // By the description, 0.2 turns the 6000-tick incubation into 1200 ticks for animals; the
        // 0.01 floor keeps the product above zero.
        MOB_STAGE_SCALE = b.comment("Stage lengths for animals are multiplied by this, so herds sicken and die visibly fast.").defineInRange("mobStageScale", 0.2, 0.01, 10.0);
        NATURAL_RECOVERY = b.comment("Players and villagers recover on their own after the Buboes stage. If false only a cure ends it.").define("naturalRecovery", true);
        // The 0 minimum allows turning immunity off entirely.
        IMMUNITY_TICKS = b.comment("Plague Immunity granted by recovering or being cured, in ticks.").defineInRange("immunityTicks", 12000, 0, 1000000);
        NAUSEA = b.comment("Whether the Buboes stage causes occasional short nausea.").define("nausea", true);
        MOB_PLAGUE_DAMAGE_INTERVAL = b.comment("Animals in the Buboes stage (phase 2+) lose 1 health every this many ticks until they die.").defineInRange("mobPlagueDamageInterval", 100, 10, 72000);
        VILLAGER_PLAGUE_DAMAGE_INTERVAL = b.comment("From the Outbreak phase, villagers in the worst stage lose 1 health every this many ticks (they die unless treated).").defineInRange("villagerPlagueDamageInterval", 400, 20, 72000);
        b.pop();

        b.push("spread");
        CONTAGION_RADIUS = b.comment("Blocks around a coughing (Fever or Buboes) entity that can catch the plague.").defineInRange("contagionRadius", 4.0, 0.0, 32.0);
        CONTAGION_CHANCE = b.comment("Chance per contagion check for each nearby unmasked host to catch it.").defineInRange("contagionChance", 0.06, 0.0, 1.0);
        CONTAGION_INTERVAL = b.comment("Ticks between contagion checks for each sick entity.").defineInRange("contagionInterval", 100, 20, 72000);
        RAT_BITE_CHANCE = b.comment("Chance that a plague rat bite infects its target.").defineInRange("ratBiteChance", 0.3, 0.0, 1.0);
        AFFLICTED_BITE_CHANCE = b.comment("Chance that a hit from an Afflicted mob infects its target.").defineInRange("afflictedBiteChance", 0.25, 0.0, 1.0);
        ROTTEN_FLESH_CHANCE = b.comment("Chance that eating rotten flesh gives a player dysentery.").defineInRange("rottenFleshChance", 0.15, 0.0, 1.0);
        RAW_MEAT_CHANCE = b.comment("Chance that eating raw meat (#c:foods/raw_meat) gives a player dysentery.").defineInRange("rawMeatChance", 0.05, 0.0, 1.0);
        FOUL_WATER_CHANCE = b.comment("Chance that drinking a water bottle near a plague nest gives a player dysentery.").defineInRange("foulWaterChance", 0.5, 0.0, 1.0);
        LEECH_CHANCE = b.comment("Chance that filling a bottle in swamp water brings up a Leech Jar instead.").defineInRange("leechChance", 0.25, 0.0, 1.0);
        MASK_BITE_REDUCTION = b.comment("How much the Plague Doctor's Mask reduces contact infection (it fully blocks coughs and miasma). The other three Doctor's Garb pieces split the rest.").defineInRange("maskBiteReduction", 0.5, 0.0, 1.0);
        MIASMA_CHANCE = b.comment("Chance per second that an unmasked host standing in a miasma cloud catches the plague.").defineInRange("miasmaChance", 0.25, 0.0, 1.0);
        OUTBREAK_INTERVAL = b.comment("From phase 2, ticks between rolls (per Overworld player) for a nearby animal to fall sick on its own.").defineInRange("outbreakInterval", 2400, 200, 1000000);
        // Per the description, at phase 4 the default gives 0.12 × 3 = 0.36 per roll; at phase 1
        // the factor is zero.
        OUTBREAK_CHANCE_PER_PHASE = b.comment("Chance per roll, multiplied by (phase - 1).").defineInRange("outbreakChancePerPhase", 0.12, 0.0, 1.0);
        NATURAL_SPAWN_RATE = b.comment("Fraction of this mod's natural mob spawns that are allowed (lower it to share the night with other mob mods, e.g. Lycanites).").defineInRange("naturalSpawnRate", 1.0, 0.0, 1.0);
        SWEATING_CHANCE = b.comment("Chance per half minute that an overheated player (Cold Sweat body temperature over 50, or sprinting through hot country by day) comes down with Sweating Sickness.").defineInRange("sweatingChance", 0.1, 0.0, 1.0);
        b.pop();

        b.push("phases");
        // Registered with defineList; the lambda checks each element separately and accepts only
        // non-negative Integers.
        PHASE_THRESHOLDS = b.comment("Plague Points needed for phases 1 to 8.")
            .defineList("thresholds", List.of(100, 250, 500, 900, 1500, 2400, 3600, 5000),
                o -> o instanceof Integer i && i >= 0);
        DAILY_GROWTH = b.comment("Plague Points added every Minecraft day on its own. This is what makes ignoring the plague a losing move.").defineInRange("dailyGrowth", 30.0, 0.0, 100000.0);
        // These point values carry no description text, so the generated file shows only their
        // ranges and defaults.
        POINTS_INFECT_PERSON = b.defineInRange("pointsInfectPerson", 4.0, -1000.0, 1000.0);
        POINTS_INFECT_ANIMAL = b.defineInRange("pointsInfectAnimal", 2.0, -1000.0, 1000.0);
        POINTS_PLAGUE_DEATH = b.defineInRange("pointsPlagueDeath", 3.0, -1000.0, 1000.0);
        POINTS_CORPSE_RISE = b.defineInRange("pointsCorpseRise", 10.0, -1000.0, 1000.0);
        // The note about negative values is attached only to pointsCure, although every POINTS_*
        // entry shares the signed range.
        POINTS_CURE = b.comment("Negative values lower the Pestilence.").defineInRange("pointsCure", -4.0, -1000.0, 1000.0);
        POINTS_CORPSE_BURN = b.defineInRange("pointsCorpseBurn", -6.0, -1000.0, 1000.0);
        POINTS_AFFLICTED_KILL = b.defineInRange("pointsAfflictedKill", -1.0, -1000.0, 1000.0);
        POINTS_VILLAGER_DEATH = b.defineInRange("pointsVillagerDeath", 6.0, -1000.0, 1000.0);
        POINTS_VILLAGE_SAVED = b.defineInRange("pointsVillageSaved", -15.0, -1000.0, 1000.0);
        POINTS_VILLAGE_FALLEN = b.defineInRange("pointsVillageFallen", 25.0, -1000.0, 1000.0);
        FALLEN_VILLAGE_CHANCE = b.comment("From the Heralds phase, chance that a village found for the first time has already fallen to the plague.").defineInRange("fallenVillageChance", 0.25, 0.0, 1.0);
        b.pop();

        b.push("corpses");
        CORPSE_RISE_TICKS = b.comment("Ticks until a plague corpse rises as an Afflicted mob.").defineInRange("riseTicks", 3600, 100, 1000000);
        CORPSE_BURN_TICKS = b.comment("Ticks a burning corpse takes to be consumed.").defineInRange("burnTicks", 60, 1, 6000);
        PYRE_RADIUS = b.comment("Corpses within this many blocks of a lit pyre catch fire.").defineInRange("pyreRadius", 3, 1, 8);
        CARRY_INFECT_CHANCE = b.comment("Chance every 10 seconds that carrying a shrouded corpse without a mask infects you.").defineInRange("carryInfectChance", 0.05, 0.0, 1.0);
        b.pop();

        b.push("farming");
        // The key "enabled" is reused in the farming, blight and forms sections; it stays distinct
        // only because each sits under its own pushed path.
        FARMING = b.comment("Farming feeds the Pestilence: harvests add Plague Points, and fields and granaries draw rats (from phase 1).").define("enabled", true);
        POINTS_HARVEST = b.comment("Plague Points per mature crop harvested by a player.").defineInRange("pointsHarvest", 0.25, 0.0, 100.0);
        FARM_INTERVAL = b.comment("Ticks between rolls (per Overworld player) for rats to come to a farm.").defineInRange("ratInterval", 1200, 100, 1000000);
        FARM_SIZE = b.comment("How big a farm draws rats: farmland blocks within 8, with each hay bale or composter counting as 4.").defineInRange("farmSize", 16, 1, 1000);
        FARM_RAT_CHANCE = b.comment("Chance per roll for rats to come, doubled for farms twice the size. Only at night unless 4+ hay bales/composters make a granary.").defineInRange("ratChance", 0.25, 0.0, 1.0);
        b.pop();

        b.push("nests");
        // 24000 ticks is one full Minecraft day, so by default a nest takes a day per stage.
        NEST_STAGE_TICKS = b.comment("Ticks for a nest to grow one stage (I to IV).").defineInRange("stageTicks", 24000, 200, 10000000);
        NEST_SEED_INTERVAL = b.comment("Ticks between rolls (per Overworld player) for a new nest to form nearby, from phase 3.").defineInRange("seedInterval", 6000, 200, 10000000);
        NEST_SEED_CHANCE_PER_PHASE = b.comment("Chance per roll, multiplied by (phase - 2).").defineInRange("seedChancePerPhase", 0.08, 0.0, 1.0);
        NEST_SPACING = b.comment("Minimum blocks between nests.").defineInRange("spacing", 40, 8, 512);
        NEST_SPREADS = b.comment("Stage IV nests plant a new stage I nest nearby every stage interval.").define("stageFourSpreads", true);
        POINTS_NEST_DAILY = b.comment("Plague Points each nest adds per day, multiplied by its stage.").defineInRange("pointsPerDay", 5.0, -1000.0, 1000.0);
        POINTS_NEST_DESTROYED = b.comment("Plague Points for destroying a nest, multiplied by its stage.").defineInRange("pointsDestroyed", -8.0, -1000.0, 1000.0);
        b.pop();

        b.push("blight");
        // Another "enabled" key, kept apart from the farming and forms ones only by the "blight"
        // section pushed just above.
        BLIGHT_ENABLED = b.comment("Whether nests spread the Blight (from phase 4). It only changes grass, natural leaves, crops and small plants, and heals on its own.").define("enabled", true);
        BLIGHT_INTERVAL = b.comment("Ticks between blight spread attempts per nest.").defineInRange("interval", 100, 10, 72000);
        BLIGHT_RADIUS_PER_STAGE = b.comment("Blight radius around a nest per stage.").defineInRange("radiusPerStage", 3, 1, 16);
        BLIGHT_HEAL_RANGE = b.comment("Blighted blocks with no nest within this range slowly heal.").defineInRange("healRange", 32, 8, 128);
        // Rolled every tick, 0.0015 compounds to roughly 1 − 0.9985^20 ≈ 0.03 per second of
        // standing on blight.
        BLIGHT_STEP_INFECT_CHANCE = b.comment("Chance per tick that an unmasked host standing on blighted soil catches the plague.").defineInRange("stepInfectChance", 0.0015, 0.0, 1.0);
        BRAZIER_RADIUS = b.comment("Radius a lit Herb Brazier protects from blight, miasma and nests.").defineInRange("brazierRadius", 10, 2, 48);
        BRAZIER_FUEL_TICKS = b.comment("Ticks of burn time per herb added to a brazier (max 4 herbs' worth).").defineInRange("brazierFuelTicks", 6000, 20, 1000000);
        b.pop();

        b.push("forms");
        FORMS_ENABLED = b.comment("Whether the Afflicted and unburned corpses can coalesce into Miasma Clots, which condense into Forms.").define("enabled", true);
        COALESCE_PHASE = b.comment("Pestilence phase from which coalescence starts (Greater Forms need phase 6, Pestilent Forms phase 7).").defineInRange("coalescePhase", 4, 0, 9);
        // Per the description, the default 2 drops to 1 beside a nest, and 1 would drop to 0.
        COALESCE_KILLS = b.comment("Kills an Afflicted needs before it can coalesce (halved, rounded down, beside a nest).").defineInRange("coalesceKills", 2, 0, 100);
        COALESCE_GROUP = b.comment("How many such Afflicted must stand together (within 4 blocks) to coalesce into a clot.").defineInRange("coalesceGroup", 3, 2, 8);
        CORPSE_COALESCE_CHANCE = b.comment("Chance that a corpse about to rise beside two or more others melts into a clot with them instead.").defineInRange("corpseCoalesceChance", 0.35, 0.0, 1.0);
        CLOT_MASS_FOR_FORM = b.comment("Mass a Miasma Clot needs (one per Afflicted or corpse taken in) before it condenses into a Lesser Form.").defineInRange("clotMassForForm", 8, 2, 64);
        GREATER_KILLS = b.comment("Kills a Lesser Form needs to grow Greater (from phase 6).").defineInRange("greaterKills", 5, 1, 1000);
        PESTILENT_KILLS = b.comment("Kills a Greater Form needs to grow Pestilent (from phase 7).").defineInRange("pestilentKills", 12, 1, 1000);
        // The range caps a single stack at 0.25 damage shrugged off, whatever ADAPT_MAX_STACKS
        // allows.
        ADAPT_PER_STACK = b.comment("Damage a Form shrugs off per hardening stack against one kind of harm (melee, arrows, magic, blasts). Fire, lightning, consecrated steel and censer or brazier smoke strip it.").defineInRange("adaptPerStack", 0.12, 0.0, 0.25);
        ADAPT_MAX_STACKS = b.comment("Most hardening stacks a Form can build against one kind of harm (two same-kind hits per stack).").defineInRange("adaptMaxStacks", 5, 0, 8);
        POINTS_COALESCE = b.defineInRange("pointsCoalesce", 5.0, -1000.0, 1000.0);
        POINTS_FORM_BORN = b.defineInRange("pointsFormBorn", 15.0, -1000.0, 1000.0);
        POINTS_FORM_GROWS = b.defineInRange("pointsFormGrows", 20.0, -1000.0, 1000.0);
        POINTS_FORM_KILLED = b.comment("Plague Points when a player kills a Form, multiplied by its tier.").defineInRange("pointsFormKilled", -10.0, -1000.0, 1000.0);
        b.pop();

        b.push("doctor");
        // 12000 ticks is 10 minutes at 20 ticks per second; the stay default of 36000 below is 30
        // minutes.
        DOCTOR_CHECK_INTERVAL = b.comment("Ticks between Plague Doctor visit rolls, per player in the Overworld.").defineInRange("checkInterval", 12000, 200, 1000000);
        DOCTOR_CHANCE = b.comment("Chance per roll that a Plague Doctor visits a healthy player.").defineInRange("visitChance", 0.1, 0.0, 1.0);
        DOCTOR_CHANCE_INFECTED = b.comment("Chance per roll that a Plague Doctor visits an infected player.").defineInRange("visitChanceInfected", 0.5, 0.0, 1.0);
        DOCTOR_STAY_TICKS = b.comment("How long a visiting Plague Doctor stays before leaving, in ticks.").defineInRange("stayTicks", 36000, 200, 1000000);
        b.pop();

        // Must come after every define: the final static fields are all assigned above, and
        // anything defined on the builder after this call would not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * Only static members exist here, so the private constructor blocks instantiation.
     */
    private PestConfig() {}

    /**
     * Reads the config on every call rather than caching, so each derived value below follows the
     * preset currently loaded.
     */
    public static Preset preset() {
        return PRESET.get();
    }

    /**
     * Multiplies the raw daily growth by the preset factor, for example 30 × 1.0 = 30 under
     * STANDARD.
     */
    public static double dailyGrowth() {
        return DAILY_GROWTH.get() * preset().growth;
    }

    /**
     * Returns raw chance × contagion factor; only this product includes the preset, while
     * CONTAGION_CHANCE itself is unscaled.
     */
    public static double contagionChance() {
        return CONTAGION_CHANCE.get() * preset().contagion;
    }

    /**
     * Returns raw rate × spawns factor; GRIM's spawns factor is 1.0, so only VANILLA_PLUS lowers
     * it here.
     */
    public static double naturalSpawnRate() {
        return NATURAL_SPAWN_RATE.get() * preset().spawns;
    }

    /**
     * The preset check comes first, so under GRIM the result is false without consulting
     * NATURAL_RECOVERY.
     */
    public static boolean naturalRecovery() {
        return preset() != Preset.GRIM && NATURAL_RECOVERY.get();
    }

    /**
     * Takes the smaller of the two caps: with MAX_PHASE at 6 and STANDARD's 8 the result is 6, and
     * under VANILLA_PLUS it is at most 4.
     */
    public static int maxPhase() {
        return Math.min(MAX_PHASE.get(), preset().maxPhase);
    }

    /**
     * Clamped to 1.0 because the factor can exceed 1: a raw 0.8 under GRIM gives 1.28 before the
     * clamp.
     */
    public static double fallenVillageChance() {
        return Math.min(1.0, FALLEN_VILLAGE_CHANCE.get() * preset().fallen);
    }

    /**
     * Both conditions must hold; VANILLA_PLUS returns false even when the file allows Blackblight.
     */
    public static boolean blackblightAllowed() {
        return preset() != Preset.VANILLA_PLUS && ALLOW_BLACKBLIGHT.get();
    }

    /** Stage length in ticks for the given stage 0..2; anything past 1 counts as the Buboes stage. */
    public static int stageTicks(int stage) {
        return switch (stage) {
            case 0 -> INCUBATION_TICKS.get();
            case 1 -> FEVER_TICKS.get();
            default -> BUBO_TICKS.get();
        };
    }
}
