// Stand-in for Minecraft 1.20.1's Recipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over the items of a container. */
public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    RecipeSerializer<?> m_7707_();

    /** Plumbing: the kind of recipe, which the recipe manager files it under. */
    RecipeType<?> type();
}
