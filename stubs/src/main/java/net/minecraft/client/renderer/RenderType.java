// Stand-in for Minecraft 1.20.1's RenderType: only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named way of drawing: its vertex format, mode and state. The factories hand out one instance per
 * (factory, texture, flags), so draws with the same type share a buffer.
 */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final int bufferSize;
    public ResourceLocation texture;
    public CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
        type.state = state;
        type.texture = state.texture;
        return type;
    }

    private static RenderType of(String kind, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
        String key = kind + (texture == null ? "" : "[" + texture + "]");
        return CACHE.computeIfAbsent(key, k -> {
            RenderType type = new RenderType(k, format, mode, 256, false, false, () -> { }, () -> { });
            type.texture = texture;
            return type;
        });
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return of("armor_cutout_no_cull", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }


    public static RenderType m_110452_(ResourceLocation texture) {
        return of("entity_cutout", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110454_(ResourceLocation texture, boolean outline) {
        return of("entity_translucent" + (outline ? "_outline" : ""), texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110460_(ResourceLocation texture, boolean outline) {
        return of("entity_cutout_no_cull_z_offset" + (outline ? "_outline" : ""), texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110463_() {
        return of("solid", null, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent_cull", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS);
    }

    public static RenderType m_110504_() {
        return of("lines", null, DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }

    /** The shards a composite render type is made of, in the order set. */
    public static final class CompositeState {
        public final List<RenderStateShard> shards;
        public final ResourceLocation texture;
        public final boolean outline;

        private CompositeState(List<RenderStateShard> shards, ResourceLocation texture, boolean outline) {
            this.shards = shards;
            this.texture = texture;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();
            private ResourceLocation texture;

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(RenderStateShard shader) {
                return add(shader);
            }

            public CompositeStateBuilder m_173290_(RenderStateShard textureShard) {
                if (textureShard instanceof TextureStateShard t) {
                    texture = t.texture;
                }
                return add(textureShard);
            }

            public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
                return add(transparency);
            }

            public CompositeStateBuilder m_110661_(RenderStateShard cull) {
                return add(cull);
            }

            public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
                return add(depthTest);
            }

            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
                return add(writeMask);
            }

            public CompositeStateBuilder m_110669_(RenderStateShard layering) {
                return add(layering);
            }

            public CompositeStateBuilder m_110673_(RenderStateShard lineWidth) {
                return add(lineWidth);
            }

            public CompositeStateBuilder m_110677_(RenderStateShard overlay) {
                return add(overlay);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(List.copyOf(shards), texture, outline);
            }
        }
    }
}
