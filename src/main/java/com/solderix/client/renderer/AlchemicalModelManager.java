/*
 * Replaces the baked model of the alchemical block item with an AlchemicalItemBakedModel wrapper
 * once models are baked, so its per-stack overrides take effect.
 */
package com.solderix.client.renderer;

import com.solderix.item.ModItems;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class AlchemicalModelManager {

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(ModItems.ALCHEMICAL_BLOCK.get());
        if (itemKey != null) {
            ModelResourceLocation mrl = new ModelResourceLocation(itemKey, "inventory");
            BakedModel existing = models.get(mrl);
            // Looks under the inventory variant first, then falls back to the bare item id.
            if (existing == null) existing = models.get(itemKey);
            
            // The instanceof test keeps an already wrapped model from being wrapped again. The
            // wrapper is stored under both keys so either lookup finds it. If there is no item key
            // or no model, nothing changes.
            if (existing != null && !(existing instanceof AlchemicalItemBakedModel)) {
                AlchemicalItemBakedModel wrapped = new AlchemicalItemBakedModel(existing);
                models.put(mrl, wrapped);
                models.put(itemKey, wrapped);
            }
        }
    }
}
