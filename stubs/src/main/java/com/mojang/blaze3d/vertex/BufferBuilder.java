// Stand-in for Minecraft 1.20.1's BufferBuilder: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Keeps the vertices it is given (position and colour) and counts them; nothing is uploaded. */
public class BufferBuilder implements VertexConsumer {
    public VertexFormat.Mode mode;
    public VertexFormat format;
    public boolean building;
    public final List<float[]> vertices = new ArrayList<>();
    private double x, y, z;
    private int color = 0xFFFFFFFF;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices.clear();
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        this.color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new float[] {(float) x, (float) y, (float) z, Float.intBitsToFloat(color)});
    }

    /** Ends the batch: the vertices are dropped, as if drawn. */
    public void end() {
        building = false;
        vertices.clear();
    }
}
