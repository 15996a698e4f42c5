/*
 * Defines an enchantment that the enchanting table never offers and books never carry, accepting
 * ModItems.WANDERER_MASK or any stack whose m_41720_ result is a MaskItem; registered as
 * solderix:rift_master.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class RiftMasterEnchantment extends Enchantment {

    public RiftMasterEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override public int m_6586_() { return 1; }
    /**
     * Costs are fixed at 20 and 50 whatever level is passed in.
     */
    @Override public int m_6183_(int level) { return 20; }
    @Override public int m_6175_(int level) { return 50; }

    @Override public boolean isAllowedOnBooks() { return false; }
    @Override public boolean m_6592_() { return false; }
    @Override public boolean m_6594_() { return false; }
    @Override public boolean m_6591_() { return false; }

    /**
     * The || short-circuits, so the instanceof test runs only when the WANDERER_MASK comparison is
     * false.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_150930_(ModItems.WANDERER_MASK.get())
                || stack.m_41720_() instanceof MaskItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return false; }
}
