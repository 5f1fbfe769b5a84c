// Stand-in for Minecraft 1.21.1: the shared block-state properties of the vanilla blocks.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Properties shared by several blocks. */
public final class BlockStateProperties {
    /**
     * The values run north, south, west, east here, while the game's horizontal facing lists
     * north, east, south, west.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, 7);
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
            EnumProperty.create("half", DoubleBlockHalf.class);

    private BlockStateProperties() {
    }
}
