/*
 * Defines an enchantment that the enchanting table never offers and books never carry, and that
 * accepts only stacks whose m_41720_ result is a MaskItem; ModEnchantments registers it as
 * solderix:puppet_link.
 */
package com.solderix.enchantment;

import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class PuppetLinkEnchantment extends Enchantment {

    public PuppetLinkEnchantment(Rarity rarity, net.minecraft.world.item.enchantment.EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * Both cost values are fixed, 20 here and 50 below, and ignore level, so every level reports
     * the same pair.
     */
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

    /**
     * The instanceof test admits any MaskItem subclass, not one specific mask item.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
