/*
 * Defines an enchantment for ModItems.EGO_MASK or any MaskItem stack, shut out of books and the
 * enchanting table, with the steepest cost climb among these classes; registered as
 * solderix:spider_escape.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class SpiderEscapeEnchantment extends Enchantment {

    public SpiderEscapeEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override public int m_6586_() { return 3; }
    /**
     * Starts at 20 and adds 15 per level, giving 20, 35 and 50 for levels 1 to 3.
     */
    @Override public int m_6183_(int level) { return 20 + (level - 1) * 15; }
    /**
     * Keeps a gap of 30 above m_6183_, giving 50, 65 and 80 for those levels.
     */
    @Override public int m_6175_(int level) { return m_6183_(level) + 30; }

    @Override public boolean isAllowedOnBooks() { return false; }
    @Override public boolean m_6592_() { return false; }
    @Override public boolean m_6594_() { return false; }
    @Override public boolean m_6591_() { return false; }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_150930_(ModItems.EGO_MASK.get())
                || stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return false; }
}
