// Stand-in for Minecraft 1.20.1's Tesselator: only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    /** Plumbing: the vertices of every batch drawn so far. */
    public int drawnVertices;

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    /** Draws the batch (nothing is drawn here) and leaves the builder ready for the next one. */
    public void m_85914_() {
        drawnVertices += builder.vertices.size();
        builder.end();
    }
}
