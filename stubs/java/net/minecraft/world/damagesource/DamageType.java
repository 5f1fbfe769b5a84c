// Stand-in for Minecraft 1.21.1: a kind of damage, loaded from data/<ns>/damage_type/*.json.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The message id, exhaustion and scaling of a damage type (effects and death message kind kept as text). */
public record DamageType(String msgId, String scaling, float exhaustion, String effects, String deathMessageType) {
    public static final Codec<DamageType> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.STRING.fieldOf("scaling").forGetter(DamageType::scaling),
            Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion),
            Codec.STRING.optionalFieldOf("effects", "hurt").forGetter(DamageType::effects),
            Codec.STRING.optionalFieldOf("death_message_type", "default").forGetter(DamageType::deathMessageType)
    ).apply(i, DamageType::new));

    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt", "default");
    }
}
