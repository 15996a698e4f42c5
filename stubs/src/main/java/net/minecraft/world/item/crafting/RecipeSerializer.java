// Stand-in for Minecraft 1.20.1's RecipeSerializer: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

/** Makes recipes of one kind from their data files. */
public interface RecipeSerializer<T extends Recipe<?>> {
    /** Plumbing: the recipe that the json file of the id describes. */
    T fromJson(ResourceLocation id, JsonObject json);
}
