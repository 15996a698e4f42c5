// Stand-in for Forge 47's BrewingRecipeRegistry: the brewing recipes added by mods.
package net.minecraftforge.common.brewing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class BrewingRecipeRegistry {
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>();

    public static synchronized boolean addRecipe(IBrewingRecipe recipe) {
        return RECIPES.add(recipe);
    }

    public static synchronized List<IBrewingRecipe> getRecipes() {
        return Collections.unmodifiableList(new ArrayList<>(RECIPES));
    }

    /** The first non-empty result of a recipe for these stacks, or an empty stack. */
    public static ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || ingredient.m_41619_()) {
            return ItemStack.f_41583_;
        }
        for (IBrewingRecipe recipe : getRecipes()) {
            ItemStack out = recipe.getOutput(input, ingredient);
            if (out != null && !out.m_41619_()) {
                return out;
            }
        }
        return ItemStack.f_41583_;
    }
}
