// Stand-in for Minecraft 1.20.1's MeshDefinition: only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(new CubeListBuilder(), PartPose.f_171404_);

    public PartDefinition m_171576_() {
        return root;
    }
}
