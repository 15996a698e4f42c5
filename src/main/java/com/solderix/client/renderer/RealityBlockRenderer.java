/*
 * Draws a RealityBlockEntity as the block state it carries, using the block render dispatcher
 * taken from the provider context. Each frame the block is offset, rotated about two axes around
 * its own centre, drawn, and then the superclass render runs.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.RealityBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

// ─────────────────────────────────────────────────────────────
//  Reality Block Renderer
//
//  Renders the block with a gentle spin so it stands out
//  as special.
// ─────────────────────────────────────────────────────────────
public class RealityBlockRenderer extends EntityRenderer<RealityBlockEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public RealityBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.3F;
        this.blockRenderer = context.m_234597_();
    }

    @Override
    public void m_7392_(RealityBlockEntity entity, float entityYaw, float partialTicks,
                         PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState state = entity.getBlockState();
        // When this check on the state is true, the method returns before drawing anything,
        // superclass part included.
        if (state.m_60795_()) return;

        poseStack.m_85836_();
        // Shifts by half a block on x and z so the block is centred horizontally on the entity,
        // with its base at the entity's position.
        poseStack.m_85837_(-0.5, 0.0, -0.5);

        // ── Gentle spin ─────────────────────────────────────
        float spin = entity.getSpinAngle() + partialTicks * 15.0f;
        // These three steps move to the cube's centre, rotate, and move back, so both rotations
        // pivot about its middle instead of a corner. The partialTicks term advances the angle
        // between ticks: half a tick adds 7.5.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        // The second axis turns at half the first axis's rate: a spin of 90 gives 45.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.5f));
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        // ── Render block ────────────────────────────────────
        blockRenderer.m_110912_(state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(RealityBlockEntity entity) {
        // Returns the same atlas location for every entity; the block itself is drawn through the
        // dispatcher.
        return TextureAtlas.f_118259_;
    }
}
