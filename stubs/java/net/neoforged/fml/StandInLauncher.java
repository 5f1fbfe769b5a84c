// Stand-in for NeoForge 21.1 (FML) and the game's start: loads the mod as the host does, then runs the server.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;


import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part and no more: finds the {@code @Mod} class and the {@code @EventBusSubscriber} classes,
 * constructs the mod with its bus and container, posts the registry, attribute and spawn-placement events
 * (once per JVM), then makes a server in a run directory, posts the trade and command events, and with
 * {@link #main} ticks it 20 times a second while reading console lines as commands.
 * The run directory of main is {@code run/}. Options of main: {@code --client} posts the client mod-bus events; {@code --mods curios,cold_sweat} tells
 * ModList which other mods are loaded.
 */
public final class StandInLauncher {
    private static IEventBus modBus;
    private static final List<ModContainer> MODS = new ArrayList<>();

    private StandInLauncher() {
    }

    public static IEventBus modBus() {
        return modBus;
    }

    /** Loads the mod once per JVM (the client events when asked), then makes a new server in runDir. */
    public static synchronized MinecraftServer start(Path runDir, boolean client, String... otherMods) {
        FMLPaths.loadAbsolutePaths(runDir);
        ModList.get().setLoaded(Arrays.asList(otherMods));
        if (modBus == null) {
            load(client);
        } else {
            // A new start reads the config files again, as a restarted game does.
            MODS.forEach(ModContainer::loadConfigs);
        }
        MinecraftServer server = new MinecraftServer(runDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    private static void load(boolean client) {
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        scan(mods, subscribers);
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        try {
            for (Class<?> type : mods) {
                ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value(), modBus);
                MODS.add(container);
                Constructor<?> ctor = type.getConstructor(IEventBus.class, ModContainer.class);
                ctor.newInstance(modBus, container);
            }
            for (Class<?> type : subscribers) {
                EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                if (Arrays.asList(sub.value()).contains(dist)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct the mod", e);
        }
        // The registry of registries is in the game's order: blocks before what names them.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        BuiltInRegistries.bindTags();
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        VillagerTrades.gather();
        if (client) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
            modBus.post(new RegisterClientExtensionsEvent());
        }
    }
    /** Finds the annotated classes among the class files beside this one, as NeoForge scans a mod file. */
    private static void scan(List<Class<?>> mods, List<Class<?>> subscribers) {
        try {
            Path root = Paths.get(StandInLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : files) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                boolean mod = bytes.contains("Lnet/neoforged/fml/common/Mod;");
                boolean sub = bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;");
                if (!mod && !sub) continue;
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false,
                        StandInLauncher.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("could not scan the mod's classes", e);
        }
    }

    /** Runs the console: one command a line, 20 ticks a second; {@code stop} or the end of input saves and quits. */
    public static void main(String[] args) throws InterruptedException {
        List<String> options = Arrays.asList(args);
        int at = options.indexOf("--mods");
        String[] other = at >= 0 && at + 1 < args.length ? args[at + 1].split(",") : new String[0];
        MinecraftServer server = start(Paths.get("run").toAbsolutePath(), options.contains("--client"), other);
        System.out.println("[Server] Done. Type pestilence ..., summon <entity> [x y z], time add|set <ticks>, "
                + "tick step <n> or stop");
        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The console closed: stop as at the end of input.
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (server.isRunning()) {
            // One line a tick, so piped lines run as if typed between ticks.
            String line = lines.poll();
            if (line != null) console(server, line.trim());
            if (server.isRunning()) server.tickServer();
            Thread.sleep(50);
        }
    }

    /** One console line: the few vanilla commands needed to try the mod, else the command dispatcher. */
    public static void console(MinecraftServer server, String line) {
        String[] w = (line.startsWith("/") ? line.substring(1) : line).split("\\s+");
        CommandSourceStack source = server.createCommandSourceStack();
        ServerLevel level = server.overworld();
        try {
            switch (w[0]) {
                case "" -> {
                }
                case "stop" -> server.stopServer();
                case "tick" -> {
                    int n = Integer.parseInt(w[2]);
                    for (int i = 0; i < n; i++) server.tickServer();
                    source.sendSuccess(() -> Component.literal("Stepped " + n + " ticks"), false);
                }
                case "time" -> {
                    long t = Long.parseLong(w[2]);
                    level.setDayTime(w[1].equals("add") ? level.getDayTime() + t : t);
                    source.sendSuccess(() -> Component.literal("Set the time to " + level.getDayTime()), false);
                }
                case "summon" -> {
                    // An unknown id is refused, as the game does, not answered by the registry's default.
                    ResourceLocation id = ResourceLocation.parse(w[1]);
                    if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                        source.sendFailure(Component.literal("Unknown entity: " + id));
                        return;
                    }
                    Entity entity = BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
                    Vec3 pos = w.length >= 5 ? new Vec3(Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                            Double.parseDouble(w[4])) : source.getPosition();
                    entity.moveTo(pos.x, pos.y, pos.z, 0F, 0F);
                    if (entity instanceof Mob mob) {
                        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(pos)),
                                MobSpawnType.COMMAND, null);
                    }
                    level.addFreshEntity(entity);
                    source.sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString()), false);
                }
                default -> server.getCommands().performPrefixedCommand(source, line);
            }
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("Incorrect argument for command: " + line));
        }
    }
}
