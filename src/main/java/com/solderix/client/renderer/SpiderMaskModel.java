/*
 * Builds and animates a small flat spider. createBodyLayer registers a body cube named "head" and
 * eight legs on the mesh root. The constructor fetches those same parts by name, m_6973_ rewrites
 * their rotations from the walk and look inputs, and m_7695_ draws the root. The leg angles set in
 * createBodyLayer are repeated as base values in m_6973_, so the two places must change together.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Small, flat spider model with eight legs.
 */
public class SpiderMaskModel<T extends LivingEntity> extends EntityModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "spider_mask"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightLeg1;
    private final ModelPart leftLeg1;
    private final ModelPart rightLeg2;
    private final ModelPart leftLeg2;
    private final ModelPart rightLeg3;
    private final ModelPart leftLeg3;
    private final ModelPart rightLeg4;
    private final ModelPart leftLeg4;

    /**
     * Each string here must match a part name registered in createBodyLayer, and the root is kept
     * so m_7695_ can draw every part in one call.
     */
    public SpiderMaskModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightLeg1 = root.m_171324_("right_leg_1");
        this.leftLeg1 = root.m_171324_("left_leg_1");
        this.rightLeg2 = root.m_171324_("right_leg_2");
        this.leftLeg2 = root.m_171324_("left_leg_2");
        this.rightLeg3 = root.m_171324_("right_leg_3");
        this.leftLeg3 = root.m_171324_("left_leg_3");
        this.rightLeg4 = root.m_171324_("right_leg_4");
        this.leftLeg4 = root.m_171324_("left_leg_4");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // Flat body cube, 8x2x8
        partdefinition.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-4.0F, -1.0F, -4.0F, 8.0F, 2.0F, 8.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 21.5F, 0.0F));

        // Right legs extend toward -X, left legs toward +X
        CubeListBuilder rightLegBuilder = CubeListBuilder.m_171558_()
                .m_171514_(32, 0)
                .m_171481_(-11.0F, -1.0F, -1.0F, 12.0F, 2.0F, 2.0F);
        // Both builders use texture offset 32,0 and a 12x2x2 cube that starts 1 unit past the
        // pivot on the inner side, so a right leg spans X -11 to 1 and a left leg -1 to 11; each
        // builder is reused for all four legs of its side.
        CubeListBuilder leftLegBuilder = CubeListBuilder.m_171558_()
                .m_171514_(32, 0)
                .m_171481_(-1.0F, -1.0F, -1.0F, 12.0F, 2.0F, 2.0F);

        // Leg 1
        partdefinition.m_171599_("right_leg_1", rightLegBuilder,
                PartPose.m_171423_(-4.0F, 21.5F, 2.0F, 0.0F, 0.57595867F, -0.65F));
        // Legs pivot on the body's side faces at X ±4 and spread along Z at 2, 1, -1 and -2; a
        // left leg mirrors its right partner by flipping the signs of its X position and of both
        // rotations.
        partdefinition.m_171599_("left_leg_1", leftLegBuilder,
                PartPose.m_171423_(4.0F, 21.5F, 2.0F, 0.0F, -0.57595867F, 0.65F));

        // Leg 2
        partdefinition.m_171599_("right_leg_2", rightLegBuilder,
                PartPose.m_171423_(-4.0F, 21.5F, 1.0F, 0.0F, 0.27925268F, -0.5F));
        partdefinition.m_171599_("left_leg_2", leftLegBuilder,
                PartPose.m_171423_(4.0F, 21.5F, 1.0F, 0.0F, -0.27925268F, 0.5F));

        // Leg 3
        partdefinition.m_171599_("right_leg_3", rightLegBuilder,
                PartPose.m_171423_(-4.0F, 21.5F, -1.0F, 0.0F, -0.27925268F, -0.5F));
        partdefinition.m_171599_("left_leg_3", leftLegBuilder,
                PartPose.m_171423_(4.0F, 21.5F, -1.0F, 0.0F, 0.27925268F, 0.5F));

        // Leg 4
        partdefinition.m_171599_("right_leg_4", rightLegBuilder,
                PartPose.m_171423_(-4.0F, 21.5F, -2.0F, 0.0F, -0.57595867F, -0.65F));
        partdefinition.m_171599_("left_leg_4", leftLegBuilder,
                PartPose.m_171423_(4.0F, 21.5F, -2.0F, 0.0F, 0.57595867F, 0.65F));

        return LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Head look
        this.head.f_104204_ = netHeadYaw * 0.017453292F;
        // Yaw and pitch use the same factor, and pitch is further cut to 30%, so a headPitch of 40
        // tilts the body as much as a yaw of 12 would turn it.
        this.head.f_104203_ = headPitch * 0.017453292F * 0.3F;

        // Walking animation for all 8 legs, each pair phase-shifted
        float legSwing = -(Mth.m_14089_(limbSwing * 0.6662F * 2.0F + 0.0F) * 0.4F) * limbSwingAmount;
        // The Y swing uses one cosine at twice the 0.6662 rate with phases 0, π, π/2 and 3π/2;
        // with limbSwingAmount 1 and limbSwing 0 the four values are -0.4, 0.4, about 0 and about
        // 0, so legs 1 and 2 move in opposite directions.
        float legSwingAlt = -(Mth.m_14089_(limbSwing * 0.6662F * 2.0F + 3.1415927F) * 0.4F) * limbSwingAmount;
        float legSwing2 = -(Mth.m_14089_(limbSwing * 0.6662F * 2.0F + 1.5707964F) * 0.4F) * limbSwingAmount;
        float legSwingAlt2 = -(Mth.m_14089_(limbSwing * 0.6662F * 2.0F + 4.712389F) * 0.4F) * limbSwingAmount;
        // The Z lift uses sine at the base 0.6662 rate, half that of the Y swing, and Math.abs
        // keeps each value between 0 and 0.4 times limbSwingAmount; at limbSwing 0 the first two
        // are about 0 and the last two are 0.4.
        float zRot1 = Math.abs(Mth.m_14031_(limbSwing * 0.6662F + 0.0F) * 0.4F) * limbSwingAmount;
        float zRot2 = Math.abs(Mth.m_14031_(limbSwing * 0.6662F + 3.1415927F) * 0.4F) * limbSwingAmount;
        float zRot3 = Math.abs(Mth.m_14031_(limbSwing * 0.6662F + 1.5707964F) * 0.4F) * limbSwingAmount;
        float zRot4 = Math.abs(Mth.m_14031_(limbSwing * 0.6662F + 4.712389F) * 0.4F) * limbSwingAmount;

        // Base Y rotation + animation offset
        this.rightLeg1.f_104204_ = 0.57595867F + legSwing;
        // With limbSwingAmount 0 each leg returns to its built angle; at legSwing -0.4 the right
        // leg 1 turns to 0.176 and the left to -0.176.
        this.leftLeg1.f_104204_ = -0.57595867F - legSwing;

        this.rightLeg2.f_104204_ = 0.27925268F + legSwingAlt;
        this.leftLeg2.f_104204_ = -0.27925268F - legSwingAlt;

        this.rightLeg3.f_104204_ = -0.27925268F + legSwing2;
        this.leftLeg3.f_104204_ = 0.27925268F - legSwing2;

        this.rightLeg4.f_104204_ = -0.57595867F + legSwingAlt2;
        this.leftLeg4.f_104204_ = 0.57595867F - legSwingAlt2;

        // Z rotations: legs lift as they swing
        this.rightLeg1.f_104205_ = -0.65F + zRot1;
        // Adding zRot to a negative right angle and subtracting it from a positive left angle
        // moves both toward zero: with zRot1 at 0.4 the right leg goes from -0.65 to -0.25 and the
        // left from 0.65 to 0.25.
        this.leftLeg1.f_104205_ = 0.65F - zRot1;

        this.rightLeg2.f_104205_ = -0.5F + zRot2;
        this.leftLeg2.f_104205_ = 0.5F - zRot2;

        this.rightLeg3.f_104205_ = -0.5F + zRot3;
        this.leftLeg3.f_104205_ = 0.5F - zRot3;

        this.rightLeg4.f_104205_ = -0.65F + zRot4;
        this.leftLeg4.f_104205_ = 0.65F - zRot4;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer,
                        int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
