// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** Block models are blank placeholders (no model files are read); keeps the states it was asked to render. */
public class BlockRenderDispatcher {
    private final BakedModel placeholder = new SimpleBakedModel(new ResourceLocation("minecraft", "block/placeholder"));
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();
    public final List<BlockState> rendered = new ArrayList<>();

    public BakedModel m_110910_(BlockState state) {
        return placeholder;
    }

    public ModelBlockRenderer m_110937_() {
        return modelRenderer;
    }

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        rendered.add(state);
        modelRenderer.m_111067_(poseStack.m_85850_(), buffers.m_6299_(RenderType.m_110452_(TextureAtlas.f_118259_)),
                state, m_110910_(state), 1.0F, 1.0F, 1.0F, light, overlay);
    }
}
