// Stand-in for Minecraft 1.20.1's AbstractCookingRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

/** A furnace recipe: one input item in slot 0 cooks into the result in m_43753_ ticks (no data file of the mod is one). */
public abstract class AbstractCookingRecipe implements Recipe<Container> {
    public abstract int m_43753_();
}
