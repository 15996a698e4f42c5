/*
 * Defines an enchantment limited to a single item: m_6081_ is true only when m_150930_ matches
 * ModItems.FORGE_MASK, and both the enchanting-table and book checks return false. ModEnchantments
 * registers it as solderix:reality_architect.
 */
package com.solderix.enchantment;

import com.solderix.item.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class RealityArchitectEnchantment extends Enchantment {

    public RealityArchitectEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }

    @Override public int m_6586_() { return 2; }
    @Override public int m_6183_(int level) { return 20; }
    @Override public int m_6175_(int level) { return 50; }

    @Override public boolean isAllowedOnBooks() { return false; }
    @Override public boolean m_6592_() { return false; }
    @Override public boolean m_6594_() { return false; }
    @Override public boolean m_6591_() { return false; }

    /**
     * FORGE_MASK.get() is looked up on every call rather than at construction, so this check works
     * only once the mod's items are registered. Other MaskItem stacks are refused here.
     */
    @Override
    public boolean m_6081_(ItemStack stack) { return stack.m_150930_(ModItems.FORGE_MASK.get()); }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return false; }
}
