// Stand-in for Minecraft 1.21.1: the vanilla tool tiers the mod uses.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(59, 0.0F),
    IRON(250, 2.0F);

    private final int uses;
    private final float damage;

    Tiers(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }
}
