// Stand-in for Minecraft 1.20.1's Material: only the members this mod calls.
package net.minecraft.client.resources.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** A texture inside an atlas. */
public class Material {
    public final ResourceLocation atlas;
    public final ResourceLocation texture;

    public Material(ResourceLocation atlas, ResourceLocation texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    /** The buffer of the render type the function makes for this material's atlas. */
    public VertexConsumer m_119194_(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
        return buffers.m_6299_(renderType.apply(atlas));
    }
}
