/*
 * Renders the glitched cow using a model baked from the model class's own layer location. The same
 * texture is returned for every entity, whatever its state, so all glitched cows look identical
 * regardless of their data.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.GlitchedCowModel;
import com.solderix.entity.custom.GlitchedCowEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GlitchedCowRenderer extends MobRenderer<GlitchedCowEntity, GlitchedCowModel> {

    /**
     * Any change to this path must match the texture file shipped in the mod's assets.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("solderix", "textures/entity/glitched_cow.png");

    public GlitchedCowRenderer(EntityRendererProvider.Context context) {
        super(context, new GlitchedCowModel(context.m_174023_(GlitchedCowModel.LAYER_LOCATION)), 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(GlitchedCowEntity entity) {
        return TEXTURE;
    }
}
