package com.dorlavik.pestilence.entity.herald;

import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.MiasmaCloud;
import com.dorlavik.pestilence.entity.afflicted.AfflictedMob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Foul air in a dead man's shape, risen from plague wells. Its touch carries the pneumonic plague
 * and it breathes miasma where it hunts. Censer flails strike it twice as hard (PlagueEvents) and
 * fumigation smoke burns it (FumigationCloud).
 */
public class MiasmaWraith extends HeraldMob {
    public MiasmaWraith(EntityType<? extends AfflictedMob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return base(20, 0.28, 4); }

    @Override
    protected Disease contactDisease() {
        // Rot from phase 7 is kept; otherwise the wraith spreads the airborne form.
        Disease d = super.contactDisease();
        return d == Disease.ROT ? d : Disease.PNEUMONIC;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Every 100 ticks while hunting it leaves a small short-lived cloud where it stands, so the
        // ground it fights over turns foul behind it.
        if (getTarget() == null || tickCount % 100 != 0 || !(level() instanceof ServerLevel s)) return;
        MiasmaCloud.spawn(s, getX(), getY(), getZ(), 1.5f, 80);
    }
}
