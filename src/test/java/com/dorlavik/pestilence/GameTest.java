package com.dorlavik.pestilence;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.StandInLauncher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod through the stand-in launcher, as the game does, in a fresh run directory for
 * each test; the client registrations run too. Players act through the stand-in's own paths.
 */
abstract class GameTest {

    @TempDir
    Path runDir;
    MinecraftServer server;
    ServerLevel level;

    /** The other mods the launcher is told are loaded; each test class runs in a JVM of its own, as a game does. */
    String[] otherMods() {
        return new String[0];
    }

    @BeforeEach
    void start() {
        server = StandInLauncher.start(runDir, true, otherMods());
        level = server.overworld();
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    /** Stops this server and starts the next one in the same run directory, as a restart does. */
    void restart() {
        server.stopServer();
        server = StandInLauncher.start(runDir, true, otherMods());
        level = server.overworld();
    }

    /** Types a line at the console and answers what was printed meanwhile. */
    String console(String line) {
        return printed(() -> StandInLauncher.console(server, line));
    }

    /** What the game printed (console, broadcasts, players' chat and action bar) while it ran. */
    static String printed(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        old.print(text);
        return text;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    ServerPlayer join(String name) {
        return server.getPlayerList().join(name);
    }

    /** Makes an entity of the type at the spot and adds it to the level, as a summon does. */
    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.moveTo(x, y, z, 0F, 0F);
        level.addFreshEntity(entity);
        return entity;
    }
}
