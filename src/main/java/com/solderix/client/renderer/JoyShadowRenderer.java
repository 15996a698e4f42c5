/*
 * Renders JoyShadowEntity as a humanoid mob with a fixed texture and a 0.5 shadow. It adds a
 * held-item layer and a mask layer on top.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.JoyShadowEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class JoyShadowRenderer extends HumanoidMobRenderer<JoyShadowEntity, HumanoidModel<JoyShadowEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("solderix", "textures/entity/joy_shadow.png");

    public JoyShadowRenderer(EntityRendererProvider.Context context) {
        // The model is baked from a standard model layer, so the entity uses ordinary humanoid
        // geometry; 0.5F is the shadow radius.
        super(context,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)),
                0.5F);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    @Override
    public ResourceLocation m_5478_(JoyShadowEntity entity) {
        // Every JoyShadowEntity uses this one texture; the entity's state never selects a
        // different one.
        return TEXTURE;
    }
}
