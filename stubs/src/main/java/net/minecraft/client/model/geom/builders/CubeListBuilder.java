// Stand-in for Minecraft 1.20.1's CubeListBuilder: only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes (origin, size, growth, texture offset, mirror) for one part. */
public class CubeListBuilder {
    private static final CubeDeformation NONE = new CubeDeformation(0.0F);
    final List<float[]> boxes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder m_171480_() {
        return m_171555_(true);
    }

    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return m_171488_(x, y, z, w, h, d, NONE);
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        boxes.add(new float[] {x, y, z, w, h, d, grow.growX, grow.growY, grow.growZ, texU, texV, mirror ? 1 : 0});
        return this;
    }

    List<ModelPart.Cube> bake() {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (float[] b : boxes) {
            cubes.add(new ModelPart.Cube(b[0] - b[6], b[1] - b[7], b[2] - b[8],
                    b[0] + b[3] + b[6], b[1] + b[4] + b[7], b[2] + b[5] + b[8]));
        }
        return cubes;
    }
}
