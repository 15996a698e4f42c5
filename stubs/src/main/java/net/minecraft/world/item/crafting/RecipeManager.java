// Stand-in for Minecraft 1.20.1's RecipeManager: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The recipes the server knows, by type: the server loads them from the data files at its start. */
public class RecipeManager {
    private final Map<RecipeType<?>, List<Recipe<?>>> recipes = new HashMap<>();

    static {
        // The vanilla serializers the mod's data files name.
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft", "crafting_shaped"), ShapedRecipe.SERIALIZER);
        ForgeRegistries.RECIPE_SERIALIZERS.register(new ResourceLocation("minecraft", "crafting_shapeless"), ShapelessRecipe.SERIALIZER);
    }

    /**
     * Plumbing: the recipe of a data file, made by the serializer its "type" names; a file whose type has
     * no serializer is skipped.
     */
    public void load(ResourceLocation id, JsonObject json) {
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        if (serializer == null) return;
        Recipe<?> recipe = serializer.fromJson(id, json);
        recipes.computeIfAbsent(recipe.type(), t -> new ArrayList<>()).add(recipe);
    }

    /** The first recipe of the type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes.getOrDefault(type, List.of())) {
            T typed = (T) recipe;
            if (typed.m_5818_(container, level)) return Optional.of(typed);
        }
        return Optional.empty();
    }
}
