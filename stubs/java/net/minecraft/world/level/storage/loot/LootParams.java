// Stand-in for Minecraft 1.21.1: what a block's drops are worked out from (loot tables are inert).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** The context of a drop; the stand-in's builder only carries the level. */
public class LootParams {
    /** Collects the drop's context. */
    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }
    }
}
