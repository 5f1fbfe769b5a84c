package com.dorlavik.pestilence.entity.vermin;

import com.dorlavik.pestilence.entity.PlagueRat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A big rat of the sewers and caves: it spawns only below y 50 (its spawn rule is in
 * ModRegistry), and is tougher and bites harder than the plague rat. Its bite and its regard for
 * the crown are the plague rat's.
 */
public class SewerRat extends PlagueRat {

    public SewerRat(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** More than twice the plague rat's health, twice its bite, some armour, a little slower. */
    public static AttributeSupplier.Builder createAttributes() {
        return PlagueRat.createAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 2.0);
    }
}
