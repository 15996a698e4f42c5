// Stand-in for Minecraft 1.20.1's ShapelessRecipe: plumbing that no mod file names, the minecraft:crafting_shapeless recipes of the data files.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A list of ingredients: the grid matches when each of its stacks, in any place, takes one of them and none is left over. */
public class ShapelessRecipe implements Recipe<CraftingContainer> {
    public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = ShapelessRecipe::new;

    private final List<Ingredient> ingredients = new ArrayList<>();
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, JsonObject json) {
        for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
            ingredients.add(Ingredient.fromJson(ingredient.getAsJsonObject()));
        }
        result = Ingredient.result(json.getAsJsonObject("result"));
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (stack.m_41619_()) continue;
            Ingredient taken = left.stream().filter(ingredient -> ingredient.test(stack)).findFirst().orElse(null);
            if (taken == null) return false;
            left.remove(taken);
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int gridWidth, int gridHeight) {
        return gridWidth * gridHeight >= ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<?> type() {
        return RecipeType.CRAFTING;
    }
}
