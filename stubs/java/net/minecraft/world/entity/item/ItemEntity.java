// Stand-in for Minecraft 1.21.1: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack; falls, and despawns after 6000 ticks. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Drag here is 0.98 on every axis; vanilla scales horizontal drag by the ground block's
        // friction.
        setDeltaMovement(getDeltaMovement().multiply(0.98, 0.98, 0.98));
        if (item.isEmpty() || ++age >= 6000) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the age is saved here; vanilla also saves the stack.
        tag.putShort("Age", (short) age);
    }
}
