/*
 * Defines an enchantment that m_6081_ accepts only on stacks whose m_41720_() is a MaskItem, with
 * no specific item named. m_6586_ returns 1, and m_6183_ and m_6175_ return 20 and 50 for any
 * level. isAllowedOnBooks, canApplyAtEnchantingTable, m_6592_, m_6594_ and m_6591_ all return
 * false.
 */
package com.solderix.enchantment;

import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class DeathExplosionEnchantment extends Enchantment {

    public DeathExplosionEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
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
        // The instanceof test also passes subclasses of MaskItem and rejects every other item.
        return stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
