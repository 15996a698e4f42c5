// Stand-in for Minecraft 1.20.1's RecipeType: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

/** A kind of recipe, known by its name. */
public class RecipeType<T extends Recipe<?>> {
    /** crafting: recipes over a crafting table's grid. */
    public static final RecipeType<Recipe<CraftingContainer>> CRAFTING = new RecipeType<>("crafting");
    public static final RecipeType<AbstractCookingRecipe> f_44108_ = new RecipeType<>("smelting");
    public static final RecipeType<AbstractCookingRecipe> f_44109_ = new RecipeType<>("blasting");
    public static final RecipeType<AbstractCookingRecipe> f_44110_ = new RecipeType<>("smoking");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
