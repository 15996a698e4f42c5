// Stand-in for Minecraft 1.20.1's Enchantment: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Enchantment {
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** The name with the level, e.g. "enchantment.solderix.mist_step" then "enchantment.level.2" (level 1 of a one-level enchantment shows no level). */
    public Component m_44700_(int level) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        String id = key == null ? "enchantment.unregistered" : "enchantment." + key.m_135827_() + "." + key.m_135815_();
        // The name is left unstyled, unlike Minecraft, which colours it red for a curse and gray
        // otherwise.
        MutableComponent name = Component.m_237115_(id);
        if (level != 1 || m_6586_() != 1) {
            name.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    public boolean m_6592_() {
        return false;
    }

    public boolean m_6594_() {
        return true;
    }

    public boolean m_6591_() {
        return true;
    }

    // --- Forge's enchantment extensions ---

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    public boolean isAllowedOnBooks() {
        return true;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public enum Rarity {
        COMMON, UNCOMMON, RARE, VERY_RARE
    }
}
