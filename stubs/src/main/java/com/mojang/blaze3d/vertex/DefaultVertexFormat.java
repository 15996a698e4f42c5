// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: only the members this mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_166851_ = new VertexFormat("position_color_normal");
}
