// Stand-in for Minecraft 1.20.1's MultiBufferSource: only the members this mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One buffer per render type, kept until its batch ends (nothing is drawn). */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        /** Plumbing: the vertices of each ended batch, by render type, until cleared. */
        public final Map<RenderType, Integer> drawn = new LinkedHashMap<>();
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(t.mode, t.format);
                return builder;
            });
        }

        public void m_109911_() {
            batchesEnded += buffers.size();
            buffers.forEach((type, builder) -> drawn.merge(type, builder.vertices.size(), Integer::sum));
            buffers.clear();
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = buffers.remove(type);
            if (builder != null) {
                batchesEnded++;
                drawn.merge(type, builder.vertices.size(), Integer::sum);
            }
        }
    }
}
