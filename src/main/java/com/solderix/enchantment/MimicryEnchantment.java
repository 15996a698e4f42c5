/*
 * Defines an enchantment that m_6081_ allows on EGO_MASK or any MaskItem stack. m_6586_ returns 1,
 * and m_6183_ and m_6175_ are constant at 20 and 50. isAllowedOnBooks, canApplyAtEnchantingTable
 * and the three odd-named boolean overrides all return false.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class MimicryEnchantment extends Enchantment {

    public MimicryEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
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
        // This acceptance rule matches MaskThrowEnchantment's, so both accept exactly the same
        // stacks.
        return stack.m_150930_(ModItems.EGO_MASK.get()) || stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
