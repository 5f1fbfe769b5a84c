/*
 * Exercises the /pestilence command through the server's dispatcher, from the console or as a
 * joined player through run, and reads results back from the printed output and the
 * PestilenceData. Each test sets the starting points through data(), then checks how a subcommand
 * moves points, phase, halt and Blackblight state, which messages reach players or the server, and
 * which inputs or permission levels are refused.
 */
package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.disease.Blackblight;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.boss.BlackBloom;
import com.dorlavik.pestilence.phase.PestilenceData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The /pestilence command: its subcommands, its refusals and its permissions. */
class CommandTest extends GameTest {

    /** The player types the line, as from chat; answers what was printed. */
    String run(ServerPlayer player, String line) {
        // performPrefixedCommand accepts the line with or without a leading slash, and the
        // player's own command source carries their permission level, which the permission test
        // relies on.
        return printed(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line));
    }

    /**
     * Shorthand for the server's pestilence data, which tests set points through and read state
     * from.
     */
    PestilenceData data() {
        return PestilenceData.get(server);
    }

    /** The status line shows phase, name, points and the next threshold. */
    @Test
    void statusShowsPhaseAndNextThreshold() {
        // 612.5 points fall between the 500 and 900 thresholds, so phase 3, and the status shows
        // the points cut down to 612.
        data().set(server, 612.5);
        String out = console("pestilence");
        assertTrue(out.contains("Pestilence phase 3 (Rat Season): 612 plague points; next phase at 900"), out);
        assertFalse(out.contains("The cap is"), out);
        // At 5000 points phase 8 is the last, so the next threshold shows as a dash.
        data().set(server, 5000);
        assertTrue(console("pestilence").contains("Pestilence phase 8 (The Pale Rider): 5000 plague points; next phase at -"));
        // Only a preset with a cap adds the cap line; the default preset above printed none.
        PestConfig.PRESET.set(PestConfig.Preset.VANILLA_PLUS);
        assertTrue(console("pestilence").contains("The cap is phase 4 (Outbreak), set by the vanilla_plus preset."));
    }

    /** A deciding player (the single-player host, not op) halts below the phase; resume lets it rise. */
    @Test
    void haltAndResumeByDecidingPlayer() {
        ServerPlayer host = join("Host");
        // Making Host the single-player profile gives them the right to halt without being op.
        server.setSingleplayerProfile(host.getGameProfile());
        // 600 points is phase 3, so halt 2 both drops the phase to 2 and holds it there.
        data().set(server, 600);
        String out = run(host, "pestilence halt 2");
        assertTrue(out.contains("[Server] The Pestilence is held at phase 2: Murrain"), out);
        assertTrue(out.contains("[to Host] The Pestilence falls back to phase 2: Murrain"), out);
        assertTrue(out.contains("Host has made the advancement [Stayed the Tide]"), out);
        assertEquals(2, data().phase());
        assertEquals(2, data().halted());

        out = run(host, "pestilence resume");
        assertTrue(out.contains("[Server] The Pestilence stirs again."), out);
        // -1 in halted means there is no hold.
        assertEquals(-1, data().halted());
        // Once resumed, added points raise the phase again.
        console("pestilence points add 300");
        assertEquals(3, data().phase());
    }

    /** Points add/set and phase change the phase, announce it to players and answer the status. */
    @Test
    void pointsAndPhaseCommands() {
        join("Steve");
        // 300 points pass the 250 threshold of phase 2 and stop short of 500.
        String out = console("pestilence points add 300");
        assertTrue(out.contains("[to Steve] The Pestilence rises to phase 2: Murrain"), out);
        assertTrue(out.contains("Pestilence phase 2 (Murrain): 300 plague points; next phase at 500"), out);
        // Setting phase 5 sets the points to that phase's threshold, 1500.
        out = console("pestilence phase 5");
        assertEquals(1500, data().points());
        assertTrue(out.contains("[to Steve] The Pestilence rises to phase 5: Heralds"), out);
        out = console("pestilence points set 120");
        assertTrue(out.contains("[to Steve] The Pestilence falls back to phase 1: Full Rats"), out);
        assertEquals(1, data().phase());
        // From 120, adding 30 gives exactly 150.
        console("pestilence points add 30");
        assertEquals(150, data().points());
        // Adding -500 to 150 stops at 0 rather than going negative, and the phase drops to 0 with
        // it.
        console("pestilence points add -500");
        assertEquals(0, data().points());
        assertEquals(0, data().phase());
    }

    /** Infect forces the plague on the living targets only, at the stage and disease given. */
    @Test
    void infectForcesThePlague() {
        ServerPlayer steve = join("Steve");
        Animal cow = spawn(EntityType.COW, 3, 64, 3);
        // The lightning bolt is an entity but not a living one, so @e infects only Steve and the
        // cow, counted as 2.
        spawn(EntityType.LIGHTNING_BOLT, 5, 64, 5);
        String out = console("pestilence infect @e 1 pneumonic");
        assertTrue(out.contains("Infected 2 entities."), out);
        for (var living : new net.minecraft.world.entity.LivingEntity[] {steve, cow}) {
            assertEquals(Disease.PNEUMONIC, Plague.disease(living));
            assertEquals(1, living.getEffect(ModRegistry.PLAGUE).getAmplifier());
        }
        Animal other = spawn(EntityType.COW, -3, 64, -3);
        // With no stage or disease given, infect uses bubonic at stage 0.
        console("pestilence infect " + other.getUUID());
        assertEquals(Disease.BUBONIC, Plague.disease(other));
        assertEquals(0, other.getEffect(ModRegistry.PLAGUE).getAmplifier());
    }

    /** Blackblight unleash raises the doomed world with the Black Bloom; infect sets stages; end cures all. */
    @Test
    void blackblightUnleashInfectEnd() {
        ServerPlayer steve = join("Steve");
        // Unleash moves from 1000 points to phase 9, past the phase command's maximum of 8.
        data().set(server, 1000);
        String out = console("pestilence blackblight unleash");
        assertTrue(out.contains("[to Steve] The Pestilence rises to phase 9: Blackblight"), out);
        assertTrue(data().blackblight());
        assertEquals(9, data().phase());
        assertEquals(1, level.getEntitiesOfClass(BlackBloom.class, new AABB(-5, 55, -5, 5, 75, 5)).size());

        console("pestilence blackblight infect Steve 4");
        assertEquals(4, Blackblight.stage(steve));

        // Ending Blackblight sets points to 0 and clears the stage given to Steve.
        out = console("pestilence blackblight end");
        assertTrue(out.contains("[to Steve] The Pestilence falls back to phase 0: The Calm"), out);
        assertFalse(data().blackblight());
        assertEquals(0, data().points());
        assertFalse(Blackblight.has(steve));
    }

    /** Bad input is refused with the game's messages and changes nothing. */
    @Test
    void badInputIsRefused() {
        ServerPlayer steve = join("Steve");
        // A stage above 2 is refused by the integer argument's bounds; an unknown disease name
        // passes parsing and fails while running; neither infects Steve.
        String out = console("pestilence infect Steve 3");
        assertTrue(out.contains("Integer must not be more than 2, found 3"), out);
        out = console("pestilence infect Steve 1 leprosy");
        assertTrue(out.contains("An unexpected error occurred trying to execute that command"), out);
        assertFalse(Plague.isSick(steve));
        out = console("pestilence phase 9");
        assertTrue(out.contains("Integer must not be more than 8, found 9"), out);
        out = console("pestilence points set -5");
        assertTrue(out.contains("Double must not be less than 0.0, found -5.0"), out);
        assertEquals(0, data().points());
    }

    /** A non-op player sees the status but can neither set points nor halt; an op can. */
    @Test
    void permissions() {
        // Alex is neither op nor the single-player host.
        ServerPlayer alex = join("Alex");
        data().set(server, 300);
        assertTrue(run(alex, "pestilence").contains("[to Alex] Pestilence phase 2 (Murrain)"));
        // For a non-op the points and halt branches aren't offered, so the dispatcher reports the
        // line as an incorrect argument.
        String out = run(alex, "pestilence points set 1000");
        assertTrue(out.contains("[to Alex] Incorrect argument for command"), out);
        assertTrue(run(alex, "pestilence halt 0").contains("[to Alex] Incorrect argument for command"));
        assertEquals(300, data().points());
        assertEquals(-1, data().halted());

        // Opping Alex is all it takes for the same set to go through.
        server.getPlayerList().op(alex.getGameProfile());
        run(alex, "pestilence points set 1000");
        assertEquals(1000, data().points());
    }
}
