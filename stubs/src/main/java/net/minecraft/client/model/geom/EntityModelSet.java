// Stand-in for Minecraft 1.20.1's EntityModelSet: only the members this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The layer definitions by location: the vanilla layers this mod bakes, plus those registered through
 * EntityRenderersEvent.RegisterLayerDefinitions. Baking a location nobody registered fails.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(player(), 64, 64));
        roots.put(ModelLayers.f_171164_, LayerDefinition.m_171565_(humanoid(0.5F), 64, 32));
        roots.put(ModelLayers.f_171165_, LayerDefinition.m_171565_(humanoid(1.0F), 64, 32));
        roots.put(ModelLayers.f_171275_, LayerDefinition.m_171565_(chest(1.0F, 14.0F), 64, 64));
        roots.put(ModelLayers.f_171133_, LayerDefinition.m_171565_(chest(0.0F, 15.0F), 64, 64));
        roots.put(ModelLayers.f_171134_, LayerDefinition.m_171565_(chest(1.0F, 15.0F), 64, 64));
    }

    public void register(ModelLayerLocation location, LayerDefinition definition) {
        roots.put(location, definition);
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }

    private static MeshDefinition humanoid(float grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation g = new CubeDeformation(grow);
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, g), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, new CubeDeformation(grow + 0.5F)), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, g), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, g), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1, -2, -2, 4, 12, 4, g), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(1.9F, 12, 0));
        return mesh;
    }

    private static MeshDefinition player() {
        MeshDefinition mesh = humanoid(0.0F);
        PartDefinition root = mesh.m_171576_();
        CubeDeformation g = new CubeDeformation(0.25F);
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, 4, 12, 4, g), PartPose.m_171419_(5, 2, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(-3, -2, -2, 4, 12, 4, g), PartPose.m_171419_(-5, 2, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, g), PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, g), PartPose.f_171404_);
        return mesh;
    }

    private static MeshDefinition chest(float x, float width) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(x, 0, 1, width, 10, 14), PartPose.f_171404_);
        root.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(x, 0, 0, width, 5, 14), PartPose.m_171419_(0, 9, 1));
        root.m_171599_("lock", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(x + width / 2 - 1, -2, 14, 2, 4, 1), PartPose.m_171419_(0, 8, 0));
        return mesh;
    }
}
