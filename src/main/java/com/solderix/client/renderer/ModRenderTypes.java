/*
 * Declares four shared RenderType constants, quad and line pairs for predator x-ray and totem-dome
 * drawing, plus a factory for a textured entity variant. Each is built through the inherited
 * factory from a composite state of inherited shards. Extending RenderType is what lets these
 * static initialisers call that protected factory and name the shards without qualification.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class ModRenderTypes extends RenderType {
    /**
     * Only passes its arguments to the superclass; every instance in this class comes from the
     * static factory instead.
     */
    public ModRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * 256 is the buffer size. The true sixth argument turns on sorting on upload, which the quad
     * types set and the line types leave off.
     */
    public static final RenderType PREDATOR_BOX_XRAY = m_173215_(
            "predator_box_xray",
            DefaultVertexFormat.f_85815_, 
            VertexFormat.Mode.QUADS,
            256,
            false, 
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_) 
                    .m_110685_(f_110139_) 
                    .m_110661_(f_110110_) 
                    .m_110663_(f_110111_) 
                    .m_110687_(f_110115_)             
                    .m_110691_(false)             
    );

    /**
     * Line width is fixed at 3.0 in the state rather than supplied by callers. This type adds one
     * shard that the quad types lack.
     */
    public static final RenderType PREDATOR_LINES_XRAY = m_173215_(
            "predator_lines_xray",
            DefaultVertexFormat.f_166851_, 
            VertexFormat.Mode.LINES,
            256,
            false, 
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173095_) 
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(3.0D))) 
                    .m_110669_(f_110119_) 
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110111_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );

    /**
     * Builds a new RenderType with the given texture bound on every call instead of reusing one
     * per texture. All results carry the same name.
     */
    public static RenderType getPredatorEntityXray(ResourceLocation texture) {
        return m_173215_(
            "predator_entity_xray", 
            DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 
            256,
            false, 
            true,
            RenderType.CompositeState.m_110628_()
                 .m_173292_(f_234323_)
                 .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                 .m_110685_(f_110139_)
                 .m_110661_(f_110110_)
                 .m_110663_(f_110111_)
                 .m_110687_(f_110115_)
                 .m_110677_(f_110155_)
                 .m_110691_(false)
        );
    }

    /**
     * Same steps as the predator box type, but with a 2048 buffer and a different shard in the
     * fourth builder step.
     */
    public static final RenderType TOTEM_DOME_TRANSLUCENT = m_173215_(
            "totem_dome_translucent",
            DefaultVertexFormat.f_85815_, 
            VertexFormat.Mode.QUADS,
            2048, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_) 
                    .m_110685_(f_110139_) 
                    .m_110661_(f_110110_) 
                    .m_110663_(f_110113_) 
                    .m_110687_(f_110115_)             
                    .m_110691_(false)
    );

    /**
     * Dome lines at width 2.5, sharing the dome's 2048 buffer and fourth-step shard.
     */
    public static final RenderType TOTEM_DOME_LINES = m_173215_(
            "totem_dome_lines",
            DefaultVertexFormat.f_166851_, 
            VertexFormat.Mode.LINES,
            2048,
            false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173095_) 
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(2.5D))) 
                    .m_110669_(f_110119_) 
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );
}
