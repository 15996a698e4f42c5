// Stand-in for Minecraft 1.20.1's CustomRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe whose matching and result are code, not data: a recipe over a crafting grid. */
public abstract class CustomRecipe implements Recipe<CraftingContainer> {
    /** The id and the recipe book category go unread. */
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }

    /** A custom recipe is a crafting recipe. */
    @Override
    public RecipeType<?> type() {
        return RecipeType.CRAFTING;
    }

    /** A custom recipe shows no fixed result. */
    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return ItemStack.f_41583_;
    }
}
