// Stand-in for Minecraft 1.21.1: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block at the clicked spot (or beside it) when there is room and it can stand there. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(place);
        // Only canSurvive is checked. Minecraft also refuses a state whose shape would collide
        // with an entity and plays the placing sound, both of which this stub skips.
        if (state == null || !state.canSurvive(place.getLevel(), place.getClickedPos())) return InteractionResult.FAIL;
        if (!place.getLevel().isClientSide) {
            place.getLevel().setBlock(place.getClickedPos(), state, Block.UPDATE_ALL);
            block.setPlacedBy(place.getLevel(), place.getClickedPos(), state, place.getPlayer(), place.getItemInHand());
            place.getItemInHand().consume(1, place.getPlayer());
        }
        return InteractionResult.sidedSuccess(place.getLevel().isClientSide);
    }

    @Override
    public String getDescriptionId() {
        return BuiltInRegistries.BLOCK.getKey(block).toLanguageKey("block");
    }
}
