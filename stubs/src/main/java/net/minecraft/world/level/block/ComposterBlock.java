// Stand-in for Minecraft 1.20.1's ComposterBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ComposterBlock extends Block {
    /** The items a composter takes, with the chance each raises its level; empty until something is added. */
    public static final Map<ItemLike, Float> f_51914_ = new HashMap<>();

    public ComposterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
