// Stand-in for Minecraft 1.21.1: a living entity with attributes, health, equipment, effects and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.EffectCure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/** Attributes from the type's supplier, health, equipment slots, effects and item use. */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Object, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public boolean swinging;
    private int swingTime;
    protected boolean jumping;
    private float lastHurt;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    @Nullable
    protected Player lastHurtByPlayer;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    /**
     * Nothing is defined here, so health lives in a plain field, while the game keeps health,
     * effect particles and stuck-arrow counts in synched data seen by clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Only these seven attributes are given here, while the game's living attributes also include
     * ones such as scale, safe fall distance, jump strength and fall damage multiplier.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY);
    }

    // ---- attributes --------------------------------------------------------------

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) {
            for (Map.Entry<Holder<Attribute>, AttributeInstance> e : attributes.entrySet()) {
                if (e.getKey().value() == attribute.value()) {
                    return e.getValue();
                }
            }
        }
        return inst;
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getAttribute(attribute);
        if (inst == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName() + " on " + this);
        }
        return inst.getValue();
    }

    private double attributeOr(Holder<Attribute> attribute, double fallback) {
        AttributeInstance inst = getAttribute(attribute);
        return inst == null ? fallback : inst.getValue();
    }

    public int getArmorValue() {
        return (int) Math.floor(attributeOr(Attributes.ARMOR, 0.0));
    }

    // ---- health --------------------------------------------------------------------

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public final float getMaxHealth() {
        return (float) attributeOr(Attributes.MAX_HEALTH, 20.0);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /** Hurts through the game's path: LivingIncomingDamageEvent, armour, health, LivingDamageEvent.Post, death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && fireImmune()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount <= 0.0F) {
            return false;
        }
        float dealt = amount;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
        }
        if (attacker instanceof Player player) {
            // This player credit never expires here, while the game clears it 100 ticks after the
            // last hit and likewise forgets the last attacking mob.
            lastHurtByPlayer = player;
        }
        actuallyHurt(source, dealt);
        Entity direct = source.getDirectEntity();
        // Knockback here skips only explosions, while the game skips sources tagged no_knockback
        // and also handles shield blocking and hurt sounds in this path.
        if (direct != null && !source.is(DamageTypeTags.IS_EXPLOSION) && attacker != null) {
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        float original = amount;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float toughness = (float) attributeOr(Attributes.ARMOR_TOUGHNESS, 0.0);
            float f = 2.0F + toughness / 4.0F;
            float reduced = Math.max(armor - amount / f, armor * 0.2F);
            // Only armour reduces damage here, while the game also applies Resistance, protection
            // enchantments and absorption hearts and posts LivingDamageEvent.Pre before health
            // changes.
            amount = amount * (1.0F - Math.min(reduced, 20.0F) / 25.0F);
        }
        if (amount > 0.0F) {
            setHealth(getHealth() - amount);
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, amount));
        }
    }

    public void knockback(double strength, double dx, double dz) {
        // No LivingKnockBackEvent is posted here, unlike NeoForge, where listeners can change the
        // strength and direction or cancel the push.
        strength *= 1.0 - attributeOr(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        if (strength <= 0.0) {
            return;
        }
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) {
            return;
        }
        Vec3 old = getDeltaMovement();
        setDeltaMovement(old.x / 2.0 - dx / len * strength, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y,
                old.z / 2.0 - dz / len * strength);
        hurtMarked = true;
    }

    /** Dies: LivingDeathEvent (cancellable), then the entity is marked dead and removed after 20 ticks. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0.0F) {
                setHealth(0.0F);
            }
            return;
        }
        dead = true;
        setPose(Pose.DYING);
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The safe height here is step height times five (0.6 × 5 = 3 blocks by default), while
        // the game uses the safe fall distance and fall damage multiplier attributes and posts
        // LivingFallEvent; a 5-block fall gives ceil(2.0) = 2 damage either way.
        int damage = (int) Math.ceil((fallDistance - attributeOr(Attributes.STEP_HEIGHT, 0.6) * 5.0) * multiplier);
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
    }

    @Nullable
    public LivingEntity getKillCredit() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    // ---- ticking ----------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            updateEquipmentModifiers();
            if (isUsingItem()) {
                updateUsingItem();
            }
        }
        aiStep();
        if (isDeadOrDying() && !isRemoved()) {
            tickDeath();
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        // The swing always lasts 6 ticks here, while the game lengthens or shortens it with Mining
        // Fatigue and Haste.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
        }
        if (isAlive()) {
            tickEffects();
        }
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    /** Movement: AI (unless immobile), then the motion with gravity and friction, then pushing. */
    public void aiStep() {
        if (isImmobile()) {
            jumping = false;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
        if (jumping && onGround()) {
            // The jump speed is fixed at 0.42 here, while the game takes the jump strength
            // attribute (0.42 by default) plus Jump Boost and a sprint push.
            setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
            jumping = false;
        }
        travel();
        if (!level().isClientSide) {
            pushEntities();
        }
    }

    protected void serverAiStep() {
    }

    public boolean isImmobile() {
        return isDeadOrDying();
    }

    @Override
    protected double getDefaultGravity() {
        return attributeOr(Attributes.GRAVITY, 0.08);
    }

    protected void travel() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground friction is fixed at 0.546 (0.6 × 0.91) here, while the game uses the friction of
        // the block underneath, so ice slides further.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
    }

    protected void pushEntities() {
        AABB box = getBoundingBox();
        for (Entity e : level().getEntitiesOfClass(Entity.class, box, o -> o != this)) {
            if (e.isPushable()) {
                doPush(e);
            }
        }
    }

    protected void doPush(Entity entity) {
        entity.push(this);
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    public void setYBodyRot(float rot) {
        this.yBodyRot = rot;
    }

    @Override
    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    /** Starts the arm swing (it lasts 6 ticks). */
    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    /** Whether a straight line from eye to eye passes no solid block. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        double dist = from.distanceTo(to);
        if (dist > 128.0) {
            return false;
        }
        int steps = (int) Math.ceil(dist * 4.0);
        BlockPos start = BlockPos.containing(from.x, from.y, from.z);
        BlockPos end = BlockPos.containing(to.x, to.y, to.z);
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            BlockPos pos = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t,
                    from.z + (to.z - from.z) * t);
            // Points are sampled a quarter block apart and whole blocks tested with isSolid here,
            // whereas the game ray-traces block collision shapes, so partial blocks can answer
            // differently.
            if (!pos.equals(start) && !pos.equals(end) && level().getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }

    // ---- effects --------------------------------------------------------------------

    private static Object effectKey(Holder<MobEffect> effect) {
        return effect.unwrapKey().<Object>map(k -> k).orElse(effect.value());
    }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effectKey(inst.getEffect())) != inst) {
                continue;
            }
            if (!inst.tick(this, () -> { })) {
                if (activeEffects.get(effectKey(inst.getEffect())) == inst) {
                    activeEffects.remove(effectKey(inst.getEffect()));
                    onEffectRemoved(inst);
                }
            }
        }
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Refused unless canBeAffected; posts MobEffectEvent.Applicable, then adds the effect or updates the running one. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect, source));
        if (!event.getApplicationResult()) {
            return false;
        }
        Object key = effectKey(effect.getEffect());
        MobEffectInstance old = activeEffects.get(key);
        // No MobEffectEvent.Added is posted here, unlike NeoForge, which posts it both for a new
        // effect and for one that updates a running effect.
        if (old == null) {
            activeEffects.put(key, effect);
            onEffectAdded(effect);
            return true;
        }
        int oldAmplifier = old.getAmplifier();
        if (old.update(effect)) {
            if (old.getAmplifier() != oldAmplifier) {
                removeEffectModifiers(old.getEffect());
                addEffectModifiers(old);
            }
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance effect) {
        effect.onEffectStarted(this);
        addEffectModifiers(effect);
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        removeEffectModifiers(effect.getEffect());
    }

    private void addEffectModifiers(MobEffectInstance effect) {
        effect.getEffect().value().createModifiers(effect.getAmplifier(), (attribute, modifier) -> {
            AttributeInstance inst = getAttribute(attribute);
            if (inst != null) {
                inst.removeModifier(modifier.id());
                inst.addTransientModifier(modifier);
            }
        });
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    private void removeEffectModifiers(Holder<MobEffect> effect) {
        effect.value().createModifiers(0, (attribute, modifier) -> {
            AttributeInstance inst = getAttribute(attribute);
            if (inst != null) {
                inst.removeModifier(modifier.id());
            }
        });
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effectKey(effect));
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effectKey(effect));
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effectKey(effect));
        if (old == null) {
            return false;
        }
        onEffectRemoved(old);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            removeEffect(inst.getEffect());
        }
        return any;
    }

    /** Removes the effects this cure cures (milk, the totem, honey). */
    public boolean removeEffectsCuredBy(EffectCure cure) {
        boolean any = false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (inst.getCures().contains(cure)) {
                any |= removeEffect(inst.getEffect());
            }
        }
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        // A copy is returned here, whereas the game returns a live view of its map.
        return List.copyOf(activeEffects.values());
    }

    // ---- equipment ------------------------------------------------------------------

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Keeps each worn or held item's attribute modifiers on the entity while it sits in its slot. */
    protected void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            // Stacks are compared by identity here, while the game compares their contents, and no
            // LivingEquipmentChangeEvent is posted.
            if (now == before) {
                continue;
            }
            before.getAttributeModifiers().forEach(slot, (attribute, modifier) -> {
                AttributeInstance inst = getAttribute(attribute);
                if (inst != null) {
                    inst.removeModifier(modifier.id());
                }
            });
            ItemAttributeModifiers mods = now.getAttributeModifiers();
            mods.forEach(slot, (attribute, modifier) -> {
                AttributeInstance inst = getAttribute(attribute);
                if (inst != null) {
                    inst.removeModifier(modifier.id());
                    inst.addTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, now);
        }
    }

    // ---- item use ---------------------------------------------------------------------

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        // No LivingEntityUseItemEvent.Start is posted here, so listeners cannot change the
        // duration or cancel the use as they can in NeoForge.
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedHand = null;
    }

    protected void updateUsingItem() {
        if (usedHand == null || getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        if (--useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    /** Finishes the use: Item.finishUsingItem, then LivingEntityUseItemEvent.Finish, the result goes to the hand. */
    protected void completeUsingItem() {
        if (usedHand == null || useItem.isEmpty()) {
            stopUsingItem();
            return;
        }
        InteractionHand hand = usedHand;
        ItemStack used = useItem.copy();
        int duration = useItemRemaining;
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Finish(this, used, duration, result));
        result = event.getResultStack();
        stopUsingItem();
        if (result != getItemInHand(hand)) {
            setItemInHand(hand, result);
        }
    }

    // ---- sounds (inert, overridable) -------------------------------------------------

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        // Null here, while the game gives the generic hurt sound by default, and the generic death
        // sound below.
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return 1.0F;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    // ---- save and load ---------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Hurt time, absorption, fall-flying and brain data are not saved here, unlike the game.
        tag.putFloat("Health", getHealth());
        tag.putShort("DeathTime", (short) deathTime);
        ListTag attrs = new ListTag();
        for (AttributeInstance inst : attributes.values()) {
            CompoundTag a = new CompoundTag();
            a.putString("id", inst.getAttribute().getRegisteredName());
            a.putDouble("base", inst.getBaseValue());
            ListTag mods = new ListTag();
            for (AttributeModifier m : inst.permanentModifiers().values()) {
                CompoundTag mt = new CompoundTag();
                mt.putString("id", m.id().toString());
                mt.putDouble("amount", m.amount());
                // The operation is written as the enum constant name here, such as ADD_VALUE,
                // while the game writes the lowercase serialised name, such as add_value.
                mt.putString("operation", m.operation().name());
                mods.add(mt);
            }
            a.put("modifiers", mods);
            attrs.add(a);
        }
        tag.put("attributes", attrs);
        ListTag effects = new ListTag();
        for (MobEffectInstance inst : activeEffects.values()) {
            effects.add(inst.save());
        }
        tag.put("active_effects", effects);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        ListTag attrs = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < attrs.size(); i++) {
            CompoundTag a = attrs.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(a.getString("id"));
            if (id == null) {
                continue;
            }
            BuiltInRegistries.ATTRIBUTE.getHolder(id).ifPresent(holder -> {
                AttributeInstance inst = getAttribute(holder);
                if (inst == null) {
                    return;
                }
                inst.setBaseValue(a.getDouble("base"));
                ListTag mods = a.getList("modifiers", Tag.TAG_COMPOUND);
                for (int j = 0; j < mods.size(); j++) {
                    CompoundTag mt = mods.getCompound(j);
                    ResourceLocation mid = ResourceLocation.parse(mt.getString("id"));
                    inst.removeModifier(mid);
                    inst.addPermanentModifier(new AttributeModifier(mid, mt.getDouble("amount"),
                            AttributeModifier.Operation.valueOf(mt.getString("operation"))));
                }
            });
        }
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance inst = MobEffectInstance.load(effects.getCompound(i));
            if (inst != null) {
                activeEffects.put(effectKey(inst.getEffect()), inst);
                addEffectModifiers(inst);
            }
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        deathTime = tag.getShort("DeathTime");
    }
}
