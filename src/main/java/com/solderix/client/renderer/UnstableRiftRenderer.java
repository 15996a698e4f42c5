/*
 * Draws the rift entity as a pulsing cluster of textured quads centred 1.2 units above the
 * entity's origin. Four two-sided quads, set 45 degrees apart, spin together and tilt. One
 * brighter core quad spins the other way at twice the speed. Every vertex goes to one consumer for
 * RIFT_TEXTURE with a fixed colour and full light, and the base renderer is called only after the
 * pose stack has been restored.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.UnstableRiftEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class UnstableRiftRenderer extends EntityRenderer<UnstableRiftEntity> {

    private static final ResourceLocation RIFT_TEXTURE =
            new ResourceLocation("solderix", "textures/entity/dimensional_rift.png");

    public UnstableRiftRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zeroed in the constructor; no other code in this class writes it.
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(UnstableRiftEntity entity) {
        return RIFT_TEXTURE;
    }

    @Override
    public void m_7392_(UnstableRiftEntity entity, float entityYaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Age counts ticks plus the partial tick, which keeps the animation smooth between ticks.
        float age = entity.f_19797_ + partialTick;
        // The pulse ranges from 1.10 to 1.60. At its peak the cluster is scaled 2.4 wide and 2.72
        // tall.
        float pulse = 1.35F + (float) Math.sin(age * 0.35F) * 0.25F;

        poseStack.m_85837_(0.0D, 1.2D, 0.0D);
        poseStack.m_85841_(1.5F * pulse, 1.7F * pulse, 1.5F * pulse);

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(RIFT_TEXTURE));
        int fullLight = 15728880;

        // 4.5 degrees per tick gives one full turn every 80 ticks. The core uses -9 degrees per
        // tick, a full turn the other way every 40 ticks.
        float fastSpin = age * 4.5F;

        for (int i = 0; i < 4; i++) {
            poseStack.m_85836_();
            // Offsets of 0, 45, 90 and 135 degrees, with each quad seen from both sides, form a
            // star of eight spokes.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(fastSpin + (i * 45.0F)));
            // Each quad rocks up to 18 degrees either way around the second axis. The phase is
            // shifted by i radians so the four quads do not move in step.
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.sin(age * 0.15F + i) * 18.0F));

            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();

            // Before the pulse scale, each quad measures 1.5 by 2.7 local units.
            float halfW = 0.75F;
            float halfH = 1.35F;

            vertexConsumer.m_252986_(matrix, -halfW, -halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix,  halfW, -halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix,  halfW,  halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW,  halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();

            // The back face repeats the corners in mirrored order with a -z normal, so the quad
            // can be seen from behind.
            vertexConsumer.m_252986_(matrix,  halfW, -halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW, -halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW,  halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
            vertexConsumer.m_252986_(matrix,  halfW,  halfH, 0.0F).m_6122_(255, 160, 255, 245).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();

            poseStack.m_85849_();
        }

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-fastSpin * 2.0F));

        Matrix4f coreMatrix = poseStack.m_85850_().m_252922_();
        Matrix3f coreNormal = poseStack.m_85850_().m_252943_();

        float cW = 0.55F;
        float cH = 1.05F;

        // The core quad is emitted with one winding only and full alpha, and is tinted paler than
        // the outer quads.
        vertexConsumer.m_252986_(coreMatrix, -cW, -cH, 0.0F).m_6122_(255, 230, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(coreNormal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(coreMatrix,  cW, -cH, 0.0F).m_6122_(255, 230, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(coreNormal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(coreMatrix,  cW,  cH, 0.0F).m_6122_(255, 230, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(coreNormal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(coreMatrix, -cW,  cH, 0.0F).m_6122_(255, 230, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight).m_252939_(coreNormal, 0.0F, 0.0F, 1.0F).m_5752_();
        poseStack.m_85849_();

        // This pop matches the first push, so the base renderer receives the stack exactly as it
        // was passed in.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
