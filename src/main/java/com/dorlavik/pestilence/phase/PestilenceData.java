package com.dorlavik.pestilence.phase;

import com.dorlavik.pestilence.PestConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Phase state is server-wide, lives on the overworld, and survives restarts.
 * Daily growth is measured against the overworld's day-time, not Java's wall
 * clock, so the timeline stays consistent across pause, reload and reboot.
 */
public class PestilenceData extends SavedData {
    private static final String NAME = "bromaxpestilence_phase";
    private static final SavedData.Factory<PestilenceData> FACTORY =
            new SavedData.Factory<>(PestilenceData::new, PestilenceData::load, null);

    private double points;
    private int phase;
    /**
     * -1 marks "no day recorded yet"; tickDay treats the first call after it as a baseline only
     * and adds no growth.
     */
    private long lastDay = -1;

    public static PestilenceData get(MinecraftServer server) {
        // Always stored on the overworld, so every dimension reads and writes this one instance.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /** Current phase when the level's server is reachable, else the fresh baseline. */
    public static int phase(net.minecraft.world.level.Level level) {
        MinecraftServer server = level.getServer();
        // With no server, as on the client, this reports phase 0 without touching saved data.
        return server == null ? 0 : get(server).phase();
    }

    private static PestilenceData load(CompoundTag tag, HolderLookup.Provider registries) {
        PestilenceData data = new PestilenceData();
        data.points = tag.getDouble("points");
        data.phase = tag.getInt("phase");
        // A missing key must become -1, not getLong's 0; otherwise the next tick would count as a
        // day passed and add growth.
        data.lastDay = tag.contains("lastDay") ? tag.getLong("lastDay") : -1;
        if (tag.hasUUID("rider")) data.rider = tag.getUUID("rider");
        data.riderSince = tag.getLong("riderSince");
        // A missing key must become -1, because getInt's 0 would mean "held at phase 0".
        data.halt = tag.contains("halt") ? tag.getInt("halt") : -1;
        data.blackblight = tag.getBoolean("blackblight");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("points", points);
        tag.putInt("phase", phase);
        tag.putLong("lastDay", lastDay);
        if (rider != null) tag.putUUID("rider", rider);
        tag.putLong("riderSince", riderSince);
        tag.putInt("halt", halt);
        tag.putBoolean("blackblight", blackblight);
        return tag;
    }

    public double points() {
        return points;
    }

    public int phase() {
        // Blackblight masks the stored phase without clearing it, so points and phase keep their
        // values underneath.
        return blackblight ? Phase.BLACKBLIGHT : phase;
    }

    /** The doomed world: while set, it overrides the points-based phase. */
    private boolean blackblight;

    public boolean blackblight() {
        return blackblight;
    }

    /** The doomed world: replaces the standard plague entirely. */
    public void unleash(MinecraftServer server) {
        // Already unleashed: return without a second announcement.
        if (blackblight) return;
        // Read before the flag is set, because phase() returns BLACKBLIGHT after it.
        int from = phase();
        blackblight = true;
        setDirty();
        Phase.announce(server, from, Phase.BLACKBLIGHT);
    }

    /** Drives the plague back to phase 0 — points, blackblight and the rider reset too. */
    public void cleanse(MinecraftServer server) {
        // Read before the reset so the fall can be announced. A halt stays in place.
        int from = phase();
        blackblight = false;
        points = 0;
        phase = 0;
        rider = null;
        setDirty();
        if (from != 0) Phase.announce(server, from, 0);
    }

    public void add(MinecraftServer server, double amount) {
        set(server, points + amount);
    }

    /** -1 means no halt. Otherwise the phase the world is being held at. */
    private int halt = -1;

    /** The highest phase the world may currently rise to. */
    public int cap() {
        // A halt above the configured maximum has no effect; the lower of the two always wins.
        return halt >= 0 ? Math.min(halt, PestConfig.maxPhase()) : PestConfig.maxPhase();
    }

    public int halted() {
        return halt;
    }

    /** Holds the plague at a phase: points are trimmed and growth stops there. */
    public void halt(MinecraftServer server, int atPhase) {
        // Re-applying the current points enforces the new cap at once, so holding below the
        // current phase drops the phase and announces the fall.
        halt = atPhase;
        set(server, points);
    }

    /** Releases the hold — the plague may advance again. */
    public void resume() {
        halt = -1;
        setDirty();
    }

    public void set(MinecraftServer server, double value) {
        // Points stay within 0 and 1.25 times the phase-8 threshold; e.g. a threshold of 400 caps
        // points at 500.
        points = Math.max(0, Math.min(value, threshold(Phase.MAX) * 1.25));
        // A held world does not rise: the counter is capped just below the next
        // phase it may not reach.
        if (cap() < Phase.MAX) {
            // E.g. held at 3 with threshold(4) = 100: points stop at 99.99, so phaseFor stays at
            // 3.
            points = Math.min(points, threshold(cap() + 1) - 0.01);
        }
        // While doomed, points are still clamped and stored, but the phase neither moves nor
        // announces.
        if (blackblight) {
            setDirty();
            return; // the standard plague defers to the doomed world
        }
        int newPhase = phaseFor(points);
        if (newPhase != phase) {
            int old = phase;
            phase = newPhase;
            Phase.announce(server, old, newPhase);
        }
        setDirty();
    }

    /**
     * Once per in-game day of the overworld, the plague grows by the configured
     * daily amount. The first call only records the current day.
     */
    public void tickDay(MinecraftServer server) {
        // 24000 ticks make one day. A jump of several days, such as sleeping or setting the time,
        // still adds growth only once.
        long day = server.overworld().getDayTime() / 24000L;
        if (lastDay < 0) {
            lastDay = day;
            setDirty();
            return;
        }
        // If the day count goes back, nothing happens until it passes the recorded day again.
        if (day <= lastDay) return;
        lastDay = day;
        add(server, PestConfig.dailyGrowth());
    }

    /** The plague falls back to the start of the phase the given number of phases earlier. */
    public void fall(MinecraftServer server, int phases) {
        set(server, threshold(Math.max(0, phase - phases)));
        if (phase == 0) rider = null;
    }

    /** How long a rider stays before its seat lapses. */
    private static final long RIDER_MAX_AGE = 72_000L; // three in-game days

    private UUID rider;
    private long riderSince;

    /** The current rider, or null when the seat is empty (or lapsed by age). */
    public @Nullable UUID rider(long gameTime) {
        // The lapse is applied when read: more than 72000 ticks after the seat was taken, the
        // rider is cleared.
        if (rider != null && gameTime - riderSince > RIDER_MAX_AGE) rider = null;
        return rider;
    }

    public void setRider(UUID id, long gameTime) {
        rider = id;
        riderSince = gameTime;
        setDirty();
    }

    /** Minimum points needed to sit in the given phase (1..8). */
    public static double threshold(int phase) {
        if (phase <= 0) return 0;
        java.util.List<? extends Integer> thresholds = PestConfig.PHASE_THRESHOLDS.get();
        // Phases past the end of the list use its last entry; e.g. with 8 entries, threshold(9) is
        // entry 8.
        return thresholds.get(Math.min(phase, thresholds.size()) - 1);
    }

    private static int phaseFor(double points) {
        int p = 0;
        // No early exit: the result is the highest phase whose threshold is met.
        for (int i = 1; i <= Phase.MAX; i++) {
            if (points >= threshold(i)) p = i;
        }
        return p;
    }
}
