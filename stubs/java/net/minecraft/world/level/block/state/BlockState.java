// Stand-in for Minecraft 1.21.1: one state of a block (the block and its property values).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** An immutable block state; {@link #setValue} returns the sibling state from the block's definition. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
    }

    public boolean is(Holder<Block> block) {
        return block.value() == owner;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return owner.getStateDefinition().lookup(next);
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    /** Whether entities collide with it (the stand-in's "blocks motion"). */
    public boolean isSolid() {
        return owner.properties().hasCollision && !owner.properties().isAir && !owner.properties().liquid;
    }

    public boolean blocksMotion() {
        // Minecraft also excludes cobweb and bamboo sapling here, while this stub returns isSolid
        // for every block.
        return isSolid();
    }

    /** A full opaque cube. */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return isSolid() && owner.properties().canOcclude;
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // This stub ignores the face, so a full opaque cube is sturdy on all six sides and any
        // other block on none, whereas Minecraft tests the shape of the given face.
        return isSolidRender(level, pos);
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public java.util.List<ItemStack> getDrops(net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState old, boolean movedByPiston) {
        owner.onPlace(this, level, pos, old, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState next, boolean movedByPiston) {
        owner.onRemove(this, level, pos, next, movedByPiston);
    }

    public boolean canSurvive(BlockGetter level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                           BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    @Override
    public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
        if (values.isEmpty()) {
            return id;
        }
        return id + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                .sorted().collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) {
        return p.getName((T) v);
    }
}
