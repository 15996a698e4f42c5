// Stand-in for Minecraft 1.20.1's CraftingTableBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** A hand opens the table's crafting grid (on the server). */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            // The game also counts a crafting-table interaction statistic for the player after
            // opening the grid; this stub does not.
            player.m_5893_(new SimpleMenuProvider((containerId, inventory, p) ->
                    new CraftingMenu(containerId, inventory, ContainerLevelAccess.m_39289_(level, pos)), m_49954_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
