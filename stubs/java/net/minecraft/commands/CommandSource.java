// Stand-in for Minecraft 1.21.1: where a command's feedback goes (the console or a player).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Receives the feedback of commands run by it. */
@FunctionalInterface
public interface CommandSource {
    /** The console: prints the plain text. */
    CommandSource CONSOLE = message -> System.out.println(message.getString());

    void sendSystemMessage(Component message);
}
