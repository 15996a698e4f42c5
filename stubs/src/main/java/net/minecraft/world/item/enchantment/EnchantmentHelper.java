// Stand-in for Minecraft 1.20.1's EnchantmentHelper: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads and writes a stack's enchantments: the tag list "Enchantments" of {id: name, lvl: level}. */
public class EnchantmentHelper {
    private static final String LIST = "Enchantments";

    /** Level of the enchantment on the stack, 0 when absent. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (key == null) return 0;
        ListTag list = list(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (key.toString().equals(entry.m_128461_("id"))) return Math.max(0, entry.m_128451_("lvl"));
        }
        return 0;
    }

    /** The stack's enchantments with their levels, in tag order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        ListTag list = list(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = byName(entry.m_128461_("id"));
            if (enchantment != null) map.put(enchantment, entry.m_128451_("lvl"));
        }
        return map;
    }

    /** Replaces the stack's enchantments with the map (levels above 0). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            ResourceLocation key = e.getKey() == null ? null : ForgeRegistries.ENCHANTMENTS.getKey(e.getKey());
            if (key == null || e.getValue() == null || e.getValue() <= 0) continue;
            list.add(entry(key, e.getValue()));
        }
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_(LIST);
        } else {
            stack.m_41784_().m_128365_(LIST, list);
        }
    }

    /** Damage an attack with the stack adds against the mob type: no stand-in enchantment adds any. */
    public static float m_44833_(ItemStack stack, MobType mobType) {
        return 0.0F;
    }

    /** Whether the entity's boots carry frost walker. */
    public static boolean m_44938_(LivingEntity living) {
        ListTag list = list(living.m_6844_(EquipmentSlot.FEET));
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if ("minecraft:frost_walker".equals(entry.m_128461_("id")) && entry.m_128451_("lvl") > 0) return true;
        }
        return false;
    }

    /** Plumbing for ItemStack's enchant: appends {id, lvl} to the stack's list. */
    public static void addEnchantment(ItemStack stack, Enchantment enchantment, int level) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (key == null) throw new IllegalStateException("Enchantment has no registry name: " + enchantment);
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128425_(LIST, 9)) tag.m_128365_(LIST, new ListTag());
        tag.m_128437_(LIST, 10).add(entry(key, level));
    }

    private static CompoundTag entry(ResourceLocation key, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", key.toString());
        entry.m_128405_("lvl", level);
        return entry;
    }

    private static ListTag list(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(LIST, 9) ? tag.m_128437_(LIST, 10) : new ListTag();
    }

    @Nullable
    private static Enchantment byName(String id) {
        if (id == null || id.isEmpty()) return null;
        Object vanilla = Enchantments.f_44985_; // the vanilla ones register when their class loads
        return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
    }
}
