// Stand-in for Minecraft 1.20.1's RenderStateShard: only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state; setting it up does nothing here. */
public abstract class RenderStateShard {
    protected static final RenderStateShard f_173073_ = new Plain("entity_translucent_emissive_shader");
    protected static final RenderStateShard f_173095_ = new Plain("rendertype_lines_shader");
    protected static final RenderStateShard f_173104_ = new Plain("position_color_shader");
    protected static final RenderStateShard f_234323_ = new Plain("entity_translucent_shader");
    protected static final RenderStateShard f_110139_ = new Plain("translucent_transparency");
    protected static final RenderStateShard f_110110_ = new Plain("no_cull");
    protected static final RenderStateShard f_110111_ = new Plain("no_depth_test");
    protected static final RenderStateShard f_110113_ = new Plain("lequal_depth_test");
    protected static final RenderStateShard f_110115_ = new Plain("color_write");
    protected static final RenderStateShard f_110119_ = new Plain("view_offset_z_layering");
    protected static final RenderStateShard f_110155_ = new Plain("overlay");

    protected final String name;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Plain extends RenderStateShard {
        Plain(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class LineStateShard extends RenderStateShard {
        public final OptionalDouble width;

        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> { }, () -> { });
            this.width = width;
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }
    }
}
