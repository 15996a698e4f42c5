// Stand-in for Minecraft 1.20.1's EnchantmentCategory: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    ARMOR_HEAD, WEAPON, DIGGER;

    /** Plumbing: whether items of this category take the enchantment. */
    public boolean canEnchant(Item item) {
        return switch (this) {
            case ARMOR_HEAD -> item instanceof ArmorItem armor && armor.type() == ArmorItem.Type.HELMET;
            case WEAPON -> item instanceof SwordItem;
            case DIGGER -> item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem;
        };
    }
}
