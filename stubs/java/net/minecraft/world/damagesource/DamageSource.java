// Stand-in for Minecraft 1.21.1: one hit of damage: its type, the direct and the causing entity.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** A damage type plus who dealt it. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 position;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity,
            @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.position = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** The entity that caused the damage (the shooter of an arrow). */
    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that hit (the arrow itself). */
    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public DamageType type() {
        return type.value();
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    /** The death message: "death.attack.<id>" with the dead and the attacker, through the language file. */
    public Component getLocalizedDeathMessage(LivingEntity dead) {
        String key = "death.attack." + getMsgId();
        Entity by = causingEntity != null ? causingEntity : directEntity;
        if (by != null) {
            return Component.translatable(key, dead.getDisplayName(), by.getDisplayName());
        }
        LivingEntity killer = dead.getKillCredit();
        return killer != null ? Component.translatable(key + ".player", dead.getDisplayName(), killer.getDisplayName())
                : Component.translatable(key, dead.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.getRegisteredName() + ")";
    }
}
