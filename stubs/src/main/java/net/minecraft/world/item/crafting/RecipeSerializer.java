// Stand-in for Minecraft 1.20.1's RecipeSerializer: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Makes recipes of one kind; the stand-in builds them from an id alone (plumbing). */
public interface RecipeSerializer<T extends Recipe<?>> {
    /** Plumbing: the recipe for the id. */
    T create(ResourceLocation id);
}
