/*
 * Defines a special crafting recipe that turns exactly two filled rift vessels into two vessels
 * sharing a newly generated pair ID. m_5818_ checks the grid, m_5874_ builds the result, and
 * m_7707_ ties the recipe to the serializer registered in ModRecipes.
 */
package com.solderix.recipe;

import com.solderix.item.ModItems;
import com.solderix.item.custom.RiftVesselItem;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class LinkedRiftRecipe extends CustomRecipe {
    public LinkedRiftRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        // Every non-empty cell must hold a filled rift vessel, and any other item rejects the
        // whole grid. Example: two filled vessels match, three do not, and one filled plus one
        // unfilled vessel fails at the unfilled one.
        int filledCount = 0;

        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                if (stack.m_150930_(ModItems.RIFT_VESSEL.get()) && RiftVesselItem.isFilled(stack)) {
                    filledCount++;
                } else {
                    return false; // Anything else in the grid
                }
            }
        }

        return filledCount == 2;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        // The result is built without reading the grid, so tags on the inputs do not carry over.
        ItemStack result = new ItemStack(ModItems.RIFT_VESSEL.get(), 2); // Output two vessels
        CompoundTag tag = result.m_41784_();
        
        // Both vessels share the same pair ID
        String pairId = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        // pairId is the first six characters of a random UUID in upper case, so "3f2a9c1e-..."
        // gives "3F2A9C". Each craft makes a new ID, and TargetName appends it to a fixed label.
        tag.m_128379_("HasRift", true);
        tag.m_128379_("IsLinkedPair", true);
        tag.m_128359_("LinkedPairId", pairId);
        tag.m_128359_("TargetName", "Связанный разлом #" + pairId);

        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid with room for two items qualifies: a 1x1 grid gives 1 and is refused, while a
        // 2x1 grid gives 2 and is accepted.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.LINKED_RIFT_RECIPE.get();
    }
}
