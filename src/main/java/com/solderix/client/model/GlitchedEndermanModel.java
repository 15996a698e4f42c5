/*
 * Defines and animates a tall, thin humanoid mesh. createBodyLayer builds the parts on a 64x32
 * texture, and the constructor picks the moving parts out of the baked root by name. Each frame,
 * setup turns the head and limbs from the look angles and the limb swing. The body is built but
 * never looked up, so it stays still.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.GlitchedEndermanEntity;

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
 * A tall, thin humanoid with long limbs, registered under LAYER_LOCATION.
 */
public class GlitchedEndermanModel extends HierarchicalModel<GlitchedEndermanEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "glitched_enderman"), "main");

    /**
     * Kept for the root accessor; the five children below are the parts the animation turns.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GlitchedEndermanModel(ModelPart root) {
        this.root = root;
        // These names must match the ones given in createBodyLayer.
        this.head = root.m_171324_("head");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();
        // The body spans y -14 to -2 and each leg pivots at -2 with length 26, so the feet end at
        // y 24. Arms and legs share UV (56,0) and fit the 64x32 texture.
        parts.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.m_171419_(0.0F, -14.0F, 0.0F));
        // The body pivot and the head pivot are both at y -14, so the head box (y -8 to 0) spans
        // -22 to -14 and sits on top of the body.
        parts.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(32, 16).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.m_171419_(0.0F, -14.0F, 0.0F));
        // Arms hang from y -12 with boxes starting 2 above that, so each spans y -14 to 14. At x
        // plus or minus 5 with width 2 they cover 4 to 6 from the centre, flush with the body's
        // edge at 4.
        parts.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-1.0F, -2.0F, -1.0F, 2.0F, 28.0F, 2.0F),
                PartPose.m_171419_(-5.0F, -12.0F, 0.0F));
        parts.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171480_().m_171481_(-1.0F, -2.0F, -1.0F, 2.0F, 28.0F, 2.0F),
                PartPose.m_171419_(5.0F, -12.0F, 0.0F));
        // Legs at x plus or minus 2 with width 2 cover 1 to 3 from the centre, leaving a gap of 2
        // between them.
        parts.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 26.0F, 2.0F),
                PartPose.m_171419_(-2.0F, -2.0F, 0.0F));
        parts.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171480_().m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 26.0F, 2.0F),
                PartPose.m_171419_(2.0F, -2.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(GlitchedEndermanEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The head follows the look angles with a small roll jitter; opposite limbs swing in phase.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        // Converts degrees to radians: a pitch of 90 gives about 1.571.
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        // Scaled by 0.1 and driven by age alone, so the roll keeps moving even while the entity
        // stands still.
        head.f_104205_ = Mth.m_14031_(ageInTicks * 0.3F) * 0.1F;
        // The swing scales with limbSwingAmount, so at amount 0 (standing) every limb returns to
        // 0.
        float swing = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
        // Arms move at half the leg angle: with swing 0.8 the legs tilt 0.8 rad and the arms 0.4.
        rightArm.f_104203_ = -swing * 0.5F;
        leftArm.f_104203_ = swing * 0.5F;
        rightLeg.f_104203_ = swing;
        leftLeg.f_104203_ = -swing;
    }
}
