/*
 * Defines an enchantment limited to FORGE_MASK stacks. m_6081_ accepts only those.
 * isAllowedOnBooks and canApplyAtEnchantingTable return false, as do m_6592_, m_6594_ and m_6591_.
 * m_6586_ returns 2, while m_6183_ and m_6175_ return 20 and 50 whatever level is passed.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AlchemistEnchantment extends Enchantment {

    public AlchemistEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 2;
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
        // FORGE_MASK.get() is read on each call, so that item must already be registered when this
        // runs.
        return stack.m_150930_(ModItems.FORGE_MASK.get());
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
