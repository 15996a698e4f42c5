// Stand-in for Minecraft 1.20.1's SlimeRenderer: the vanilla renderer that the mod's layers join.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Slime;

/** A slime: one body cube and no head, the shape the mask layer fits a mask onto. */
public class SlimeRenderer extends MobRenderer<Slime, HierarchicalModel<Slime>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/slime/slime.png");

    public SlimeRenderer(EntityRendererProvider.Context context) {
        // Only the inner body cube, with no eyes, mouth, translucent outer layer or scaling by
        // size, all of which vanilla adds.
        super(context, model(), 0.25F);
    }

    private static HierarchicalModel<Slime> model() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("cube", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-3, 17, -3, 6, 6, 6), PartPose.f_171404_);
        ModelPart root = LayerDefinition.m_171565_(mesh, 64, 32).bakeRoot();
        return new HierarchicalModel<>() {
            @Override
            public ModelPart m_142109_() {
                return root;
            }

            @Override
            public void m_6973_(Slime entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            }
        };
    }

    @Override
    public ResourceLocation m_5478_(Slime entity) {
        return TEXTURE;
    }
}
