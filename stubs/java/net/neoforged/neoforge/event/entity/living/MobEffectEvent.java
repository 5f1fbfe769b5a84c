// Stand-in for NeoForge 21.1: events about mob effects; the mod uses Applicable.
package net.neoforged.neoforge.event.entity.living;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Mob effect events. */
public abstract class MobEffectEvent extends LivingEvent {
    @Nullable
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted before an effect is added; the result decides whether it is. */
    public static class Applicable extends MobEffectEvent {
        @Nullable
        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effect, @Nullable Entity source) {
            super(entity, effect);
            this.source = source;
        }

        @Override
        public MobEffectInstance getEffectInstance() {
            return super.getEffectInstance();
        }

        @Nullable
        public Entity getEffectSource() {
            return source;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public Result getResult() {
            return result;
        }

        /** DEFAULT asks the entity's canBeAffected. */
        public boolean getApplicationResult() {
            return result == Result.DEFAULT ? getEntity().canBeAffected(getEffectInstance()) : result == Result.APPLY;
        }

        /** Outcomes. */
        public enum Result {
            APPLY, DEFAULT, DO_NOT_APPLY
        }
    }
}
