/*
 * Registers this mod's recipe serializers through a Forge deferred register, which register
 * attaches to the mod event bus.
 */
package com.solderix.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    /**
     * Serializers are registered under the "solderix" namespace.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "solderix");

    /**
     * SimpleCraftingRecipeSerializer builds each LinkedRiftRecipe from its id and category, and
     * LinkedRiftRecipe.m_7707_ returns this entry.
     */
    public static final RegistryObject<RecipeSerializer<LinkedRiftRecipe>> LINKED_RIFT_RECIPE =
            RECIPE_SERIALIZERS.register("crafting_special_linked_rift", () -> new SimpleCraftingRecipeSerializer<>(LinkedRiftRecipe::new));

    /**
     * Must be called with the mod event bus during setup; until then LINKED_RIFT_RECIPE holds no
     * serializer.
     */
    public static void register(IEventBus eventBus) {
        RECIPE_SERIALIZERS.register(eventBus);
    }
}
