/*
 * Builds and animates a strider-like model: one body box carrying two flat hair planes, plus four
 * equal legs under the root on a 64x64 texture. The constructor fetches the body and legs by the
 * names createBodyLayer gives them. m_6973_ steers the whole body from head yaw and pitch and
 * swings the legs in diagonal pairs. m_142109_ returns the root the constructor stored.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.GlitchedStriderEntity;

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

public class GlitchedStriderModel extends HierarchicalModel<GlitchedStriderEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "glitched_strider"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart leg1;
    private final ModelPart leg2;
    private final ModelPart leg3;
    private final ModelPart leg4;

    public GlitchedStriderModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("body");
        this.leg1 = root.m_171324_("leg1");
        this.leg2 = root.m_171324_("leg2");
        this.leg3 = root.m_171324_("leg3");
        this.leg4 = root.m_171324_("leg4");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // The body definition is kept in a variable so the hair parts below are added as its
        // children rather than the root's. That way they inherit every rotation applied to body.
        PartDefinition body = parts.m_171599_("body", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-8.0F, -14.0F, -7.0F, 16.0F, 14.0F, 14.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, 7F, 0.0F));

        // Hair tufts, offset asymmetrically
        body.m_171599_("hair_left", CubeListBuilder.m_171558_()
                        .m_171514_(40, 0).m_171481_(8.0F, -12.0F, -4.0F, 6.0F, 4.0F, 0.0F),
                PartPose.m_171430_(0.0F, 0.0F, -0.4F));
        body.m_171599_("hair_right", CubeListBuilder.m_171558_()
                        .m_171514_(40, 0).m_171481_(-14.0F, -10.0F, -2.0F, 6.0F, 4.0F, 0.0F),
                PartPose.m_171430_(0.0F, 0.0F, 0.5F));

        // Each leg pivots at y 7 with length 17, ending at y 24. All four legs share UV (0,32),
        // which fits inside the 64x64 texture.
        parts.m_171599_("leg1", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F),
                PartPose.m_171419_(-6.0F, 7F, -5.0F));
        parts.m_171599_("leg2", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F),
                PartPose.m_171419_(6.0F, 7F, -5.0F));
        parts.m_171599_("leg3", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F),
                PartPose.m_171419_(-6.0F, 7F, 5.0F));
        parts.m_171599_("leg4", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32).m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 17.0F, 4.0F),
                PartPose.m_171419_(6.0F, 7F, 5.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() { return root; }

    @Override
    public void m_6973_(GlitchedStriderEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // With no separate head part, the look yaw and pitch rotate the whole body, which carries
        // the hair children with it. Both inputs are converted from degrees to radians.
        body.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        body.f_104203_ = headPitch * ((float) Math.PI / 180F);

        // leg1 at (-6,-5) and leg4 at (6,5) sit on one diagonal and share phase 0. leg2 and leg3
        // form the other diagonal at phase π. With limbSwingAmount 1, each leg swings ±1.4
        // radians, and the 1.2 multiplier makes the stride faster than a 0.7 one would.
        leg1.f_104203_ = Mth.m_14089_(limbSwing * 1.2F) * 1.4F * limbSwingAmount;
        leg2.f_104203_ = Mth.m_14089_(limbSwing * 1.2F + (float) Math.PI) * 1.4F * limbSwingAmount;
        leg3.f_104203_ = Mth.m_14089_(limbSwing * 1.2F + (float) Math.PI) * 1.4F * limbSwingAmount;
        leg4.f_104203_ = Mth.m_14089_(limbSwing * 1.2F) * 1.4F * limbSwingAmount;
    }
}
