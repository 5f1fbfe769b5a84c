// Stand-in for Minecraft 1.21.1: one player's advancement progress (awards are printed).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The criteria a player has met; completing an advancement announces it to the server. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria()));
    }

    /** Meets one criterion; returns whether it was newly met. Completing the advancement is broadcast. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) {
            return false;
        }
        if (!wasDone && p.isDone()) {
            Component title = advancement.value().title() != null ? advancement.value().title()
                    : Component.literal(advancement.id().toString());
            player.server.getPlayerList().broadcastSystemMessage(Component.literal(
                    player.getGameProfile().getName() + " has made the advancement [" + title.getString() + "]"), false);
        }
        return true;
    }
}
