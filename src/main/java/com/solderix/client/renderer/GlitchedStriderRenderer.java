/*
 * Renders the glitched strider using a model baked from the model class's own layer location. The
 * same texture is returned for every entity, whatever its state, so every instance looks
 * identical.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.GlitchedStriderModel;
import com.solderix.entity.custom.GlitchedStriderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GlitchedStriderRenderer extends MobRenderer<GlitchedStriderEntity, GlitchedStriderModel> {

    /**
     * Any change to this path must match the texture file shipped in the mod's assets, or the
     * entity will render without its texture.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("solderix", "textures/entity/glitched_strider.png");

    public GlitchedStriderRenderer(EntityRendererProvider.Context context) {
        super(context, new GlitchedStriderModel(context.m_174023_(GlitchedStriderModel.LAYER_LOCATION)), 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(GlitchedStriderEntity entity) {
        return TEXTURE;
    }
}
