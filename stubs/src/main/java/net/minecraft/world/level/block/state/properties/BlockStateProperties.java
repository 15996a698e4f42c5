// Stand-in for Minecraft 1.20.1's BlockStateProperties: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** facing, all six directions. */
    public static final DirectionProperty f_61372_ = DirectionProperty.of("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** facing, the four horizontal directions. */
    public static final DirectionProperty f_61374_ = DirectionProperty.of("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** hinge. */
    public static final EnumProperty<DoorHingeSide> f_61394_ = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
    /** piston type. */
    public static final EnumProperty<PistonType> f_61396_ = EnumProperty.m_61587_("type", PistonType.class);
    /** half of a two-block-tall block. */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final BooleanProperty f_61446_ = BooleanProperty.create("open");
    public static final BooleanProperty f_61448_ = BooleanProperty.create("powered");
}
