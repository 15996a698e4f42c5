/*
 * Defines an enchantment that m_6081_ accepts on any stack whose m_41720_() is a MaskItem. m_6586_
 * returns 2, while m_6183_ and m_6175_ give 20 and 50 for every level. isAllowedOnBooks,
 * canApplyAtEnchantingTable, m_6592_, m_6594_ and m_6591_ all return false.
 */
package com.solderix.enchantment;

import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MaskRecallEnchantment extends Enchantment {

    public MaskRecallEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 2;
    }

    @Override
    public int m_6183_(int level) {
        // The level parameter is ignored, so every level yields the same 20 here and 50 below.
        return 20;
    }

    @Override
    public int m_6175_(int level) {
        return 50;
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
        return stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
