/*
 * Defines and animates a humanoid on a 64x64 texture. createBodyLayer lays out the head, body,
 * arms and legs, and the constructor keeps the moving parts from the baked root by name. Each
 * frame, setup turns the head from the look angles and swings the limbs by limb swing. The body is
 * never looked up, so it stays still.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.WanderingMaskMerchantEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A plain humanoid (head, body, arms, legs), registered under LAYER_LOCATION. The renderer scales
 * it up by 1.35.
 */
public class WanderingMaskMerchantModel extends HierarchicalModel<WanderingMaskMerchantEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "wandering_mask_merchant"), "main");

    /**
     * Returned by the root accessor below; its children are looked up by the names createBodyLayer
     * uses.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public WanderingMaskMerchantModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();
        // Legs pivot at y 12 with length 12, so the feet end at y 24.
        parts.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.f_171404_);
        // Head and body both sit at the origin: the head box spans y -8 to 0 and the body 0 to 12.
        parts.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.f_171404_);
        // The right arm box (x -3 to 1) at pivot -5 covers -8 to -4, and the left arm box (-1 to
        // 3) at pivot 5 covers 4 to 8. Both are flush with the body's x range of -4 to 4, and each
        // spans y 0 to 12.
        parts.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        parts.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        // Legs at x plus or minus 2 with width 4 cover -4 to 0 and 0 to 4, filling the body's
        // width.
        parts.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-2.0F, 12.0F, 0.0F));
        parts.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(2.0F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(WanderingMaskMerchantEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Look angles arrive in degrees and are converted to radians.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        // Arms swing at the full angle and legs at 1.4 times it: swing 0.5 tilts the arms 0.5 rad
        // and the legs 0.7. The right arm and the left leg share a sign.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.f_104203_ = -swing;
        leftArm.f_104203_ = swing;
        rightLeg.f_104203_ = swing * 1.4F;
        leftLeg.f_104203_ = -swing * 1.4F;
    }
}
