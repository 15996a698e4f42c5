/*
 * Draws the dead puppeteer as a standard humanoid mob with a shadow radius of 0.5, adding armour,
 * held-item and mask layers in that draw order. Unlike the doll renderers, it keeps the default
 * rotation and pose handling and has no core or elytra layer.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.DeadPuppeteerEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class DeadPuppeteerRenderer extends HumanoidMobRenderer<DeadPuppeteerEntity, HumanoidModel<DeadPuppeteerEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("solderix",
            "textures/entity/dead_puppeteer.png");

    public DeadPuppeteerRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        // The armour layer takes two separate humanoid models baked from two model layers.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        // GenericMaskLayer: mask layer for the puppeteer
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    /**
     * Every puppeteer shares the one fixed texture, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(DeadPuppeteerEntity entity) {
        return TEXTURE;
    }
}
