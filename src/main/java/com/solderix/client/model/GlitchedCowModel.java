/*
 * Builds and animates a four-legged model with a head and body. createBodyLayer declares six named
 * parts directly under the root on a 64x32 texture, and the constructor fetches them by the same
 * names, so a name changed in one place must change in the other. m_6973_ turns the head from yaw
 * and pitch plus sine wobbles and swings the legs in diagonal pairs with unequal amplitudes.
 * m_142109_ hands back the root part the constructor received.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.GlitchedCowEntity;

import net.minecraft.client.model.HierarchicalModel;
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

public class GlitchedCowModel extends HierarchicalModel<GlitchedCowEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "glitched_cow"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart legFrontLeft;
    private final ModelPart legFrontRight;
    private final ModelPart legBackLeft;
    private final ModelPart legBackRight;

    public GlitchedCowModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.head = root.m_171324_("head");
        this.legFrontLeft = root.m_171324_("leg_front_left");
        this.legFrontRight = root.m_171324_("leg_front_right");
        this.legBackLeft = root.m_171324_("leg_back_left");
        this.legBackRight = root.m_171324_("leg_back_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Body with slight glitch tilt
        parts.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(18, 4).m_171488_(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, 5F, 2.0F, 1.7207963F, 0F, 0.08F));

        // Head with two mismatched horn boxes
        parts.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-5.0F, -5.0F, -8.0F, 10.0F, 10.0F, 10.0F, new CubeDeformation(0.0F))
                        .m_171514_(22, 0).m_171481_(-6.0F, -8.0F, -6.0F, 2.0F, 5.0F, 2.0F)
                        .m_171514_(22, 0).m_171481_(4.0F, -6.0F, -5.0F, 3.0F, 2.0F, 3.0F),
                PartPose.m_171419_(0.0F, 3F, -8.0F));

        // The legs differ in length, but each pivot height plus length reaches y 24: 8+16, 15+9,
        // 12+12 and 10+14. This keeps the leg bottoms level while the legs look uneven.
        parts.m_171599_("leg_front_left", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 16.0F, 3.0F),
                PartPose.m_171419_(-4.0F, 8F, -6.0F));
        parts.m_171599_("leg_front_right", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F),
                PartPose.m_171419_(4.0F, 15F, -6.0F));
        parts.m_171599_("leg_back_left", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.m_171419_(-4.0F, 12F, 7.0F));
        parts.m_171599_("leg_back_right", CubeListBuilder.m_171558_()
                        .m_171514_(0, 16).m_171481_(-1.0F, 0.0F, -2.0F, 3.0F, 14.0F, 4.0F),
                PartPose.m_171419_(4.0F, 10F, 7.0F));

        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(GlitchedCowEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // netHeadYaw arrives in degrees and is converted to radians. The sine adds ±0.15 with a
        // cycle of about 31 ticks, so the head drifts even when no one is looking around.
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F) + Mth.m_14031_(ageInTicks * 0.2F) * 0.15F;
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
        // The roll never returns to zero. It oscillates between 0.15 and 0.35 around a constant
        // 0.25 offset.
        head.f_104205_ = 0.25F + Mth.m_14031_(ageInTicks * 0.1F) * 0.1F; // glitch head tilt

        // legFrontLeft and legBackRight use phase 0, and the other two legs use phase +π, so
        // diagonal pairs swing together. The unequal multipliers 1.6, 1.2, 1.4 and 1.5 make the
        // stride lopsided. A limbSwingAmount of 0 zeroes all four angles.
        legFrontLeft.f_104203_ = Mth.m_14089_(limbSwing * 0.7F) * 1.6F * limbSwingAmount;
        legFrontRight.f_104203_ = Mth.m_14089_(limbSwing * 0.7F + (float) Math.PI) * 1.2F * limbSwingAmount;
        legBackLeft.f_104203_ = Mth.m_14089_(limbSwing * 0.7F + (float) Math.PI) * 1.4F * limbSwingAmount;
        legBackRight.f_104203_ = Mth.m_14089_(limbSwing * 0.7F) * 1.5F * limbSwingAmount;
    }
}
