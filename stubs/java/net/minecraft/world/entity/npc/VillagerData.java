// Stand-in for Minecraft 1.21.1: a villager's type, profession and level.
package net.minecraft.world.entity.npc;

/** Immutable villager data; the set methods return a changed copy. */
public record VillagerData(VillagerType type, VillagerProfession profession, int level) {
    public VillagerType getType() {
        return type;
    }

    public VillagerProfession getProfession() {
        return profession;
    }

    public int getLevel() {
        return level;
    }

    public VillagerData setProfession(VillagerProfession profession) {
        return new VillagerData(type, profession, level);
    }

    public VillagerData setLevel(int level) {
        return new VillagerData(type, profession, level);
    }
}
