// Stand-in for Minecraft 1.20.1's BlockTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13076_ = new TagKey<>();
}
