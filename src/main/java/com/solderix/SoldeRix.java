/*
 * Builds the mod at load time. The constructor queues each deferred register on the mod bus
 * (blocks, items, block entities, entities, menus, enchantments, effects, sounds, paintings,
 * villagers, recipes and creative tabs), then subscribes the instance so commonSetup runs. Setup
 * then registers the network channel and the soul binding brewing recipe on the main thread.
 */
package com.solderix;

import com.solderix.block.ModBlocks;
import com.solderix.block.entity.ModBlockEntities;
import com.solderix.effect.ModMobEffects;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.ModPaintings;
import com.solderix.inventory.ModMenuTypes;
import com.solderix.item.ModCreativeTabs;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.recipe.ModRecipes;
import com.solderix.recipe.SoulBindingBrewingRecipe;
import com.solderix.sound.ModSounds;
import com.solderix.villager.ModVillagers;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * The mod's start: Forge constructs it with the mod event bus, on which every registry is hooked.
 */
@Mod("solderix")
public class SoldeRix {
    public static final String MOD_ID = "solderix";

    public SoldeRix(IEventBus modEventBus) {
        // ModBlocks comes first. Loading it runs its field initialisers, which also queue the
        // block items into ModItems.ITEMS before the next line attaches ModItems.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEnchantments.register(modEventBus);
        ModMobEffects.register(modEventBus);
        ModSounds.register(modEventBus);
        ModPaintings.register(modEventBus);
        ModVillagers.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        // Needed because commonSetup is an instance method; without this the setup event never
        // reaches it.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves both steps off the parallel setup workers and onto the main thread.
        event.enqueueWork(() -> {
            SoldeRixNetwork.register();
            BrewingRecipeRegistry.addRecipe(new SoulBindingBrewingRecipe());
        });
    }
}
