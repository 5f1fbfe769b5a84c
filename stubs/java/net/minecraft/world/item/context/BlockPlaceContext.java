// Stand-in for Minecraft 1.21.1: where a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        pos = replaceable(clicked) ? clicked : clicked.relative(context.getClickedFace());
    }

    private boolean replaceable(BlockPos at) {
        var state = getLevel().getBlockState(at);
        return state.isAir() || state.canBeReplaced();
    }

    /** The position the block goes to: the clicked one when it can be replaced, else the one beside the face. */
    @Override
    public BlockPos getClickedPos() {
        return pos;
    }

    public boolean canPlace() {
        return replaceable(pos);
    }
}
