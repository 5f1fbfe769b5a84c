// Stand-in for Minecraft 1.21.1: the entity-selector argument (@e @a @p @s @r, a player name or a UUID).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Reads a selector: {@code @e} (living entities of every level), {@code @a} (players), {@code @p}
 * (the player nearest the source), {@code @r} (a random player), {@code @s} (the source's entity),
 * each optionally with {@code [type=id]} or {@code [type=!id]}; or a player name; or a UUID.
 */
public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity e : context.getArgument(name, Selector.class).find(context.getSource())) {
            if (e instanceof ServerPlayer player) {
                found.add(player);
            }
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return getPlayers(context, name).iterator().next();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Selector selector = new Selector();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw reader.error("Missing selector type");
            }
            selector.kind = reader.read();
            // The game also accepts @n, the entity nearest the source; this stub rejects it as an
            // unknown selector type.
            if ("aeprs".indexOf(selector.kind) < 0) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + selector.kind + "'");
            }
            if (reader.canRead() && reader.peek() == '[') {
                readOptions(reader, selector);
            }
        } else {
            String text = reader.readUnquotedString();
            try {
                selector.uuid = UUID.fromString(text);
            } catch (IllegalArgumentException e) {
                if (text.isEmpty() || text.length() > 16) {
                    reader.setCursor(start);
                    throw reader.error("Invalid name or UUID");
                }
                selector.name = text;
            }
        }
        boolean many = selector.kind == 'a' || selector.kind == 'e';
        if (single && many) {
            reader.setCursor(start);
            throw reader.error("Only one player is allowed, but the provided selector allows more than one");
        }
        if (playersOnly && selector.kind == 'e' && (selector.type != EntityType.PLAYER || selector.negated)) {
            reader.setCursor(start);
            throw reader.error("Only players may be affected by this command, but the provided selector includes"
                    + " entities");
        }
        return selector;
    }

    private static void readOptions(StringReader reader, Selector selector) throws CommandSyntaxException {
        reader.skip();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            String key = reader.readUnquotedString();
            // Only the type option is read here; the game also takes options such as limit, sort,
            // distance, tag, name and scores, which this stub refuses as unknown.
            if (!key.equals("type")) {
                reader.setCursor(at);
                throw reader.error("Unknown option '" + key + "'");
            }
            if (!reader.canRead() || reader.read() != '=') {
                reader.setCursor(at);
                throw reader.error("Expected value for option 'type'");
            }
            selector.negated = reader.canRead() && reader.peek() == '!';
            if (selector.negated) {
                reader.skip();
            }
            int idStart = reader.getCursor();
            ResourceLocation id = ResourceLocationArgument.id().parse(reader);
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                reader.setCursor(idStart);
                throw reader.error("Invalid or unknown entity type '" + id + "'");
            }
            // A later type option overwrites an earlier one here, while the game lets several
            // negated type options apply together.
            selector.type = BuiltInRegistries.ENTITY_TYPE.get(id);
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            }
        }
        if (!reader.canRead()) {
            throw reader.error("Expected end of options");
        }
        reader.skip();
    }

    /** A parsed selector, resolved against a source when the command runs. */
    public static final class Selector {
        private char kind;
        private String name;
        private UUID uuid;
        private EntityType<?> type;
        private boolean negated;

        /** The entities selected for this source: players for @a @p @r and names, alive ones for @e. */
        public List<Entity> find(CommandSourceStack source) {
            List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
            Stream<? extends Entity> found = switch (kind) {
                case 's' -> Stream.ofNullable(source.getEntity());
                case 'e' -> allEntities(source).filter(Entity::isAlive);
                // @r draws only from players here even with a type option; in the game @r with a
                // non-player type picks a random entity of that type.
                case 'a', 'r' -> players.stream();
                case 'p' -> players.stream().filter(p -> p.level() == source.getLevel())
                        .sorted(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition())));
                default -> name != null ? Stream.ofNullable(source.getServer().getPlayerList().getPlayerByName(name))
                        : allEntities(source).filter(e -> e.getUUID().equals(uuid));
            };
            List<Entity> list = new ArrayList<>(found.filter(e -> type == null || (e.getType() == type) != negated)
                    .toList());
            if (kind == 'r') {
                Collections.shuffle(list, ThreadLocalRandom.current());
            }
            return kind == 'p' || kind == 'r' ? list.subList(0, Math.min(1, list.size())) : list;
        }

        private static Stream<Entity> allEntities(CommandSourceStack source) {
            List<Entity> all = new ArrayList<>();
            for (ServerLevel level : source.getServer().getAllLevels()) {
                level.getAllEntities().forEach(all::add);
            }
            return all.stream();
        }
    }
}
