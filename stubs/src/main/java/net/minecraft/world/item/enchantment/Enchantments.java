// Stand-in for Minecraft 1.20.1's Enchantments: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla enchantments: plain instances, registered under their field's name (silk touch under its own). */
public class Enchantments {
    /** Silk touch: a tool with it drops blocks whole. */
    public static final Enchantment f_44985_ = vanilla("silk_touch", EnchantmentCategory.DIGGER, 1);
    public static final Enchantment f_44977_ = vanilla("f_44977_", EnchantmentCategory.WEAPON, 5);
    public static final Enchantment f_44981_ = vanilla("f_44981_", EnchantmentCategory.WEAPON, 2);

    private static Enchantment vanilla(String name, EnchantmentCategory category, int maxLevel) {
        Enchantment enchantment = new Enchantment(Enchantment.Rarity.COMMON, category, new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {
            @Override
            public int m_6586_() {
                return maxLevel;
            }
        };
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }
}
