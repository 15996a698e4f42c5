/*
 * Opens the game's enchanting menu for an AlchemicalTransmutedBlock and stores the owner and
 * position. The base class does the enchanting, and the override swaps the validity check for a
 * distance test against pos.
 */
package com.solderix.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;

class AlchemicalTransmutedEnchantmentMenu extends EnchantmentMenu {
    final BlockPos pos;
    final AlchemicalTransmutedBlock owner;

    AlchemicalTransmutedEnchantmentMenu(AlchemicalTransmutedBlock owner, int containerId, Inventory inv, ContainerLevelAccess access, BlockPos pos) {
        super(containerId, inv, access);
        this.owner = owner;
        this.pos = pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The value is measured to the block centre at pos plus 0.5 per axis, and the menu stays
        // open while m_20275_ is at most 64.0.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
