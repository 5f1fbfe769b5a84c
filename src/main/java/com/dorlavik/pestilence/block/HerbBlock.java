package com.dorlavik.pestilence.block;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * A herb grown like wheat, from its own herb: the herb is both seed and harvest.
 */
public class HerbBlock extends CropBlock {
    /** Resolved only when needed, because items are registered after blocks. */
    private final DeferredItem<Item> herb;

    public HerbBlock(DeferredItem<Item> herb, BlockBehaviour.Properties properties) {
        super(properties);
        this.herb = herb;
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return herb.get();
    }

    /** Ripe, it gives two to four herbs; unripe, only the one it was planted from. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        int count = isMaxAge(state) ? 2 + params.getLevel().random.nextInt(3) : 1;
        return List.of(new ItemStack(herb.get(), count));
    }
}
