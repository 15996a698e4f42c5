// Stand-in for Minecraft 1.20.1's AbstractCookingRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: one input item in slot 0 cooks into the result in cookingTime ticks. */
public class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final Item input;
    private final ItemStack result;
    private final int cookingTime;

    /** Plumbing: a cooking recipe of the type from its input, result and time. */
    public AbstractCookingRecipe(RecipeType<?> type, Item input, ItemStack result, int cookingTime) {
        this.type = type;
        this.input = input;
        this.result = result;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return container.m_8020_(0).m_150930_(input);
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return null;
    }

    @Override
    public RecipeType<?> type() {
        return type;
    }

    public int m_43753_() {
        return cookingTime;
    }
}
