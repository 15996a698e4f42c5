// Stand-in for Minecraft 1.20.1's EnchantmentTableBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class EnchantmentTableBlock extends Block {
    public EnchantmentTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
