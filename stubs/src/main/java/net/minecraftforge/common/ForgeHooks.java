// Stand-in for Forge 47's ForgeHooks: only the members this mod calls, plus the attribute table the loader fills.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

public class ForgeHooks {
    private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new ConcurrentHashMap<>();

    /** Ticks a fuel stack burns in a furnace of the given recipe type; 0 when it is no fuel. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        if (stack == null || stack.m_41619_()) {
            return 0;
        }
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) {
            return 1600;
        }
        return 0;
    }

    /** Plumbing: keeps the attributes that EntityAttributeCreationEvent collected (the loader calls it). */
    public static void putAttributes(Map<? extends EntityType<?>, AttributeSupplier> attributes) {
        ATTRIBUTES.putAll(attributes);
    }

    /** Plumbing: the attributes a living entity of this type starts with, or null when none were given. */
    public static AttributeSupplier getAttributeSupplier(EntityType<?> type) {
        return type == null ? null : ATTRIBUTES.get(type);
    }
}
