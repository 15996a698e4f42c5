// Stand-in for Minecraft 1.20.1's VertexFormat: only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    public enum Mode {
        LINES, DEBUG_LINES, QUADS
    }
}
