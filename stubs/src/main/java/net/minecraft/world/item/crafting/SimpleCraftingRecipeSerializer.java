// Stand-in for Minecraft 1.20.1's SimpleCraftingRecipeSerializer: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Builds a custom recipe from its id and category only. */
public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T create(ResourceLocation id) {
        return factory.create(id, CraftingBookCategory.MISC);
    }

    @FunctionalInterface
    public interface Factory<T> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
