// Stand-in for Minecraft 1.20.1's ModelManager: only the members this mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * The baked models by location. No model files are read here: a blank placeholder stands for each
 * item model (location = item key, variant "inventory") and each extra model registered through
 * ModelEvent.RegisterAdditional; ModelEvent.ModifyBakingResult may then replace entries.
 */
public class ModelManager {
    private final BakedModel missing = new SimpleBakedModel(new ResourceLocation("minecraft", "builtin/missing"));
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel m_119409_() {
        return missing;
    }

    /** The bake result (mutable: the Forge event hands this map to the mod). */
    public Map<ResourceLocation, BakedModel> models() {
        return models;
    }

    public BakedModel getModel(ResourceLocation location) {
        return models.getOrDefault(location, missing);
    }
}
