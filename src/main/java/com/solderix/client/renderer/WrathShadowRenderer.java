/*
 * Draws the wrath shadow entity as a plain humanoid model with a held-item layer and a
 * GenericMaskLayer, always using one fixed texture.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.WrathShadowEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class WrathShadowRenderer extends HumanoidMobRenderer<WrathShadowEntity, HumanoidModel<WrathShadowEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("solderix", "textures/entity/wrath_shadow.png");

    public WrathShadowRenderer(EntityRendererProvider.Context context) {
        // Uses the stock HumanoidModel on ModelLayers.f_171162_, the same layer the wooden doll's
        // model is built on, with a 0.5f shadow size. Unlike the doll, it adds no armor, elytra or
        // core layer.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    /**
     * No per-entity choice is made here; every wrath shadow gets TEXTURE.
     */
    @Override
    public ResourceLocation m_5478_(WrathShadowEntity entity) {
        return TEXTURE;
    }
}
