// Stand-in for Minecraft 1.21.1: the server's players, operators and broadcasts (printed to the console).
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/** Players on the server; {@link #join(String)} is the stand-in's way in. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Stand-in: a player of that name (offline-mode UUID) joins in the overworld on the surface at
     * 0.5, 0.5; the join is broadcast.
     */
    public ServerPlayer join(String name) {
        ServerLevel level = server.overworld();
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.moveTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0.0F, 0.0F);
        players.add(player);
        level.addFreshEntity(player);
        broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        return player;
    }

    /** The player leaves the server and its level. */
    public void remove(ServerPlayer player) {
        if (players.remove(player)) {
            player.discard();
            broadcastSystemMessage(Component.literal(player.getGameProfile().getName() + " left the game"), false);
        }
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getGameProfile().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getName().toLowerCase());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getName().toLowerCase());
    }

    /** The player's advancement progress, kept for the session. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
    }

    /** Printed as {@code [Server] text} and sent to every player. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[Server] " + message.getString());
        for (ServerPlayer p : List.copyOf(players)) {
            p.sendSystemMessage(message, overlay);
        }
    }
}
