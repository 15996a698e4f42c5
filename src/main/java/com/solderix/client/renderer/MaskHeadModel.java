/*
 * Defines a head model for masks made of a base head cube and sixteen slightly larger shell cubes.
 * Together they give a thick, extruded mask surface. The static layer definition builds the cubes;
 * the constructor fetches them by name. The shells have no pose of their own, so callers set the
 * head pose and call syncRotations before rendering all parts.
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
import net.minecraft.world.entity.LivingEntity;

public class MaskHeadModel extends EntityModel<LivingEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "mask_head_layer"), "main");

    public final ModelPart head;

    /**
     * The constructor and the layer definition both loop over this count, so the "hat_" names they
     * build and fetch always match.
     */
    public static final int EXTRUSION_STEPS = 16;
    public static final float BASE_DEFORMATION = 0.55f;
    public static final float MIN_EXTRUSION = 0.570f;
    public static final float MAX_EXTRUSION = 0.850f;

    public final ModelPart[] hatLayers;

    /**
     * Each name from "hat_0" to "hat_15" must exist in the baked root, or the lookup fails;
     * createLayer is what defines them.
     */
    public MaskHeadModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.hatLayers = new ModelPart[EXTRUSION_STEPS];
        for (int i = 0; i < EXTRUSION_STEPS; i++) {
            hatLayers[i] = root.m_171324_("hat_" + i);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The head cube is inflated by 0.55, just inside the smallest shell at 0.570, so it sits
        // beneath every shell.
        root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(BASE_DEFORMATION)),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Hat shells spread evenly from MIN_EXTRUSION to MAX_EXTRUSION
        float step = (MAX_EXTRUSION - MIN_EXTRUSION) / (EXTRUSION_STEPS - 1);
        // Here step = 0.28 / 15 ≈ 0.01867, so hat_0 is 0.570, hat_1 ≈ 0.5887, and hat_15 reaches
        // 0.850. Every shell uses texture offset (32, 0), while the head uses (0, 0).
        for (int i = 0; i < EXTRUSION_STEPS; i++) {
            float deformation = MIN_EXTRUSION + step * i;
            root.m_171599_("hat_" + i,
                    CubeListBuilder.m_171558_()
                            .m_171514_(32, 0)
                            .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(deformation)),
                    PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        }

        // The sheet is 64 by 32, which holds the head region and the shell region side by side.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * Copies the head's current rotation and position into every shell, so all sixteen shells move
     * with it. Call this after posing the head and before rendering.
     */
    public void syncRotations() {
        for (ModelPart hat : hatLayers) {
            hat.m_104315_(head);
        }
    }

    /**
     * Intentionally does nothing; posing is left to callers through the head part and
     * syncRotations.
     */
    @Override
    public void m_6973_(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * Draws the head first and then the shells from smallest to largest, all with the same light,
     * overlay and colour.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float r, float g, float b, float a) {
        head.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        for (ModelPart hat : hatLayers) {
            hat.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        }
    }
}
