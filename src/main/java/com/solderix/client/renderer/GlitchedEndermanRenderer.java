/*
 * Renders the glitched enderman using a model baked from the model class's own layer location. The
 * same texture is returned for every entity, whatever its state, so every instance looks
 * identical.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.GlitchedEndermanModel;
import com.solderix.entity.custom.GlitchedEndermanEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GlitchedEndermanRenderer extends MobRenderer<GlitchedEndermanEntity, GlitchedEndermanModel> {

    /**
     * Any change to this path must match the texture file shipped in the mod's assets, or the
     * entity will render without its texture.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("solderix", "textures/entity/glitched_enderman.png");

    public GlitchedEndermanRenderer(EntityRendererProvider.Context context) {
        super(context, new GlitchedEndermanModel(context.m_174023_(GlitchedEndermanModel.LAYER_LOCATION)), 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(GlitchedEndermanEntity entity) {
        return TEXTURE;
    }
}
