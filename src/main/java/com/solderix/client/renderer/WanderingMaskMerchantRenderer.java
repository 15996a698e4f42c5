/*
 * Renders the wandering mask merchant mob with its own model, baked from the context's layer. It
 * uses one fixed texture and passes a shadow radius of 0 to MobRenderer. The model is scaled
 * uniformly by 1.35 before drawing.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.WanderingMaskMerchantModel;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WanderingMaskMerchantRenderer extends MobRenderer<WanderingMaskMerchantEntity, WanderingMaskMerchantModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("solderix", "textures/entity/wandering_mask_merchant.png");

    public WanderingMaskMerchantRenderer(EntityRendererProvider.Context context) {
        super(context,
                new WanderingMaskMerchantModel(
                        context.m_174023_(WanderingMaskMerchantModel.LAYER_LOCATION)),
                0.0f);
    }

    @Override
    public ResourceLocation m_5478_(WanderingMaskMerchantEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(WanderingMaskMerchantEntity entity, PoseStack poseStack,
                     float partialTickTime) {
        // A uniform factor of 1.35 makes a model two blocks tall appear 2.7 blocks tall.
        float scale = 1.35f;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    protected boolean m_6512_(WanderingMaskMerchantEntity entity) {
        // Returns false for every merchant, whatever its state.
        return false;
    }
}
