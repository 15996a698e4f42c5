/*
 * Defines an enchantment whose m_6586_ returns 3 and whose m_6183_ and m_6175_ step up with the
 * level. m_6081_ accepts DEAD_MASK or any stack whose m_41720_() is a MaskItem. isAllowedOnBooks,
 * canApplyAtEnchantingTable, m_6592_, m_6594_ and m_6591_ all return false.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MistStepEnchantment extends Enchantment {

    public MistStepEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int level) {
        // Rises by 10 per level: 10, 20 and 30 for levels 1 to 3.
        return 10 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // Stays 30 above m_6183_, giving 40, 50 and 60 for levels 1 to 3.
        return this.m_6183_(level) + 30;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_150930_(ModItems.DEAD_MASK.get()) || stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
