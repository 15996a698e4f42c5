/*
 * Builds and caches one custom glow RenderType per texture for the infused armor overlay. The
 * class extends RenderType only so it can reach that class's protected state shards and factory
 * method; its private constructor is never called within this code.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class InfusedRenderTypes extends RenderType {

    /**
     * Keyed by texture, so every call with the same ResourceLocation returns the same RenderType
     * instance instead of building a new composite state each frame.
     */
    private static final Map<ResourceLocation, RenderType> GLOW_TYPES = new ConcurrentHashMap<>();

    private InfusedRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
                               int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                               Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * On the first call for a texture, the composite state is assembled from the inherited shards
     * plus a texture shard for that texture. Later calls return the cached result.
     */
    public static RenderType infusedArmorGlow(ResourceLocation texture) {
        return GLOW_TYPES.computeIfAbsent(texture, tex -> {
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173073_)
                    .m_173290_(new RenderStateShard.TextureStateShard(tex, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110669_(f_110119_)
                    .m_110691_(false);

            // Every cached type shares the name "infused_armor_glow" and uses quads with a
            // 256-entry buffer. The false argument turns off crumbling, and the true argument
            // turns on sorting on upload.
            return m_173215_("infused_armor_glow", DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS, 256, false, true, state);
        });
    }
}
