// Stand-in for Minecraft 1.21.1: what a villager has heard about each player.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Values by player and gossip kind, capped at the kind's maximum. */
public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void add(UUID target, GossipType type, int amount) {
        Map<GossipType, Integer> m = gossips.computeIfAbsent(target, k -> new EnumMap<>(GossipType.class));
        int v = Math.max(0, Math.min(type.max, m.getOrDefault(type, 0) + amount));
        m.put(type, v);
    }

    /** The weighted reputation of a player. */
    public int getReputation(UUID target) {
        int sum = 0;
        for (Map.Entry<GossipType, Integer> e : gossips.getOrDefault(target, Map.of()).entrySet()) {
            sum += e.getKey().weight * e.getValue();
        }
        return sum;
    }

}
