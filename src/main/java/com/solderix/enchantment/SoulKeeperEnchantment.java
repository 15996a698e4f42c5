/*
 * Defines an enchantment for ModItems.DEAD_MASK or any MaskItem stack, kept off books and the
 * enchanting table, with a cost pair that rises with level; registered as solderix:soul_keeper.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SoulKeeperEnchantment extends Enchantment {

    public SoulKeeperEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override public int m_6586_() { return 3; }
    /**
     * Rises by 12 per level: level 1 gives 15, level 2 gives 27 and level 3 gives 39, while level
     * 0 would give 3.
     */
    @Override public int m_6183_(int level) { return 15 + (level - 1) * 12; }
    /**
     * Always 30 above m_6183_, giving 45, 57 and 69 for levels 1 to 3.
     */
    @Override public int m_6175_(int level) { return m_6183_(level) + 30; }

    @Override public boolean isAllowedOnBooks() { return false; }
    @Override public boolean m_6592_() { return false; }
    @Override public boolean m_6594_() { return false; }
    @Override public boolean m_6591_() { return false; }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_150930_(ModItems.DEAD_MASK.get())
                || stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return false; }
}
