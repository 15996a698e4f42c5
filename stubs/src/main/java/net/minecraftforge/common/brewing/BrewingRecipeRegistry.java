// Stand-in for Forge 47's BrewingRecipeRegistry: the vanilla mixes, then the brewing recipes added by mods.
package net.minecraftforge.common.brewing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;

public class BrewingRecipeRegistry {
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>();

    public static synchronized boolean addRecipe(IBrewingRecipe recipe) {
        return RECIPES.add(recipe);
    }

    public static synchronized List<IBrewingRecipe> getRecipes() {
        return Collections.unmodifiableList(new ArrayList<>(RECIPES));
    }

    /** The vanilla mix of these stacks, else the first non-empty result of a recipe added, or an empty stack. */
    public static ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || ingredient.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (PotionBrewing.m_43508_(input, ingredient)) {
            return PotionBrewing.m_43529_(ingredient, input);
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
