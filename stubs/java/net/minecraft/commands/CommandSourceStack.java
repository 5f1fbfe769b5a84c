// Stand-in for Minecraft 1.21.1: who runs a command, where, and with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The running source of a command: the console (permission 4, no entity) or a player (its op
 * level). Feedback goes to {@link CommandSource#sendSystemMessage}.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permission,
                              String textName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permission = permission;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public String getTextName() {
        return textName;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    /**
     * Sends the feedback to this source; with {@code allowLogging} also to the other operators and,
     * when a player ran it, to the console, as {@code [name: text]}.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        source.sendSystemMessage(text);
        if (allowLogging) {
            Component admin = Component.literal("[" + textName + ": " + text.getString() + "]");
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player != entity && server.getPlayerList().isOp(player.getGameProfile())) {
                    player.sendSystemMessage(admin);
                }
            }
            if (entity != null) {
                CommandSource.CONSOLE.sendSystemMessage(admin);
            }
        }
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
