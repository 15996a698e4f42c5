// Stand-in for Minecraft 1.20.1's RecipeManager: only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/** The recipes a level knows, by type; the stand-in starts with none (plumbing adds them). */
public class RecipeManager {
    private final Map<RecipeType<?>, List<Recipe<?>>> recipes = new HashMap<>();

    /** Plumbing: adds a recipe of the type. */
    public <T extends Recipe<?>> void add(RecipeType<T> type, T recipe) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).add(recipe);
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
