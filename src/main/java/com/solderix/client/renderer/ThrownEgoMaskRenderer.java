/*
 * Draws a flying ego mask by posing a MaskHeadModel inside a pushed matrix. The mask takes the
 * entity's yaw and pitch, then a continuous spin, then a flip and shrink, and is drawn with the
 * same texture that m_5478_ returns.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.ThrownEgoMaskEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the thrown ego mask as a 3D rotating mask using MaskHeadModel.
 */
public class ThrownEgoMaskRenderer extends EntityRenderer<ThrownEgoMaskEntity> {

    private static final ResourceLocation EGO_MASK_TEXTURE =
            new ResourceLocation("solderix", "textures/models/armor/ego_mask_layer_1.png");
    private final MaskHeadModel maskModel;

    public ThrownEgoMaskRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.maskModel = new MaskHeadModel(context.m_174023_(MaskHeadModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(ThrownEgoMaskEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Align with the entity's yaw and pitch
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entityYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));

        // Spin around the Z axis while flying
        float spinAngle = (entity.f_19797_ + partialTicks) * 25.0F;
        // The spin advances 25 degrees per tick of f_19797_, and partialTicks smooths it between
        // ticks; 10 ticks plus 0.5 gives 262.5 degrees.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinAngle));

        // Scale and flip into model orientation
        poseStack.m_85841_(0.85F, -0.85F, -0.85F);
        // This offset comes after the scale, so it moves in the flipped, 0.85-scaled space.
        poseStack.m_85837_(0.0, -0.4, 0.0);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110431_(EGO_MASK_TEXTURE));
        // The model instance lasts across frames, so its head rotation and position are zeroed
        // before every draw; syncRotations runs afterwards and sees that zeroed pose.
        maskModel.head.f_104203_ = 0.0F;
        maskModel.head.f_104204_ = 0.0F;
        maskModel.head.f_104205_ = 0.0F;
        maskModel.head.m_104227_(0.0F, 0.0F, 0.0F);
        maskModel.syncRotations();
        // Rendered at full brightness
        maskModel.m_7695_(poseStack, vc, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // Popping before super hands the base renderer the stack as it was on entry.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownEgoMaskEntity entity) {
        return EGO_MASK_TEXTURE;
    }
}
