// Stand-in for Minecraft 1.20.1's SimpleCraftingRecipeSerializer: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

/** Builds a custom recipe from its id and its file's category only (misc when it names none it knows). */
public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T fromJson(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        for (CraftingBookCategory category : CraftingBookCategory.values()) {
            if (category.name().equalsIgnoreCase(name)) return factory.create(id, category);
        }
        return factory.create(id, CraftingBookCategory.MISC);
    }

    @FunctionalInterface
    public interface Factory<T> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
