// Stand-in for Minecraft 1.21.1: kinds of villager gossip about a player.
package net.minecraft.world.entity.ai.gossip;

/** Gossip kinds with their weights and caps. */
public enum GossipType {
    MAJOR_NEGATIVE(-5, 100), MINOR_NEGATIVE(-1, 200), MINOR_POSITIVE(1, 200), MAJOR_POSITIVE(5, 100), TRADING(1, 25);

    public final int weight;
    public final int max;

    GossipType(int weight, int max) {
        this.weight = weight;
        this.max = max;
    }
}
