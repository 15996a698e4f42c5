/*
 * Renders a chest block entity from the single-chest model, drawn either normally or upside down
 * for chests hanging from a ceiling. The constructor pulls the bottom, lid and lock parts from the
 * chest model layer. Each frame, the renderer decides orientation, rotates about the block centre,
 * eases the lid angle from the open progress, and draws all three parts with the single-chest
 * material.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class InvertedChestRenderer implements BlockEntityRenderer<ChestBlockEntity> {
    private final ModelPart lid;
    private final ModelPart bottom;
    private final ModelPart lock;

    public InvertedChestRenderer(BlockEntityRendererProvider.Context context) {
        ModelPart root = context.m_173582_(ModelLayers.f_171275_);
        this.bottom = root.m_171324_("bottom");
        this.lid    = root.m_171324_("lid");
        this.lock   = root.m_171324_("lock");
    }

    @Override
    public void m_6922_(ChestBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {

        Level level = be.m_58904_();
        BlockPos pos = be.m_58899_();
        BlockState state = be.m_58900_();

        // A chest counts as inverted when its persistent "IsInvertedCeilingChest" flag is set. It
        // also counts as inverted when the level is known, the block above is not air and the
        // block below is air. That means a chest under a ceiling with open space beneath flips
        // even without the flag.
        boolean isInverted = be.getPersistentData().m_128471_("IsInvertedCeilingChest")
                || (level != null
                && !level.m_8055_(pos.m_7494_()).m_60795_()
                && level.m_8055_(pos.m_7495_()).m_60795_());

        // Every transform below is applied between this push and the matching pop at the end, so
        // the rotations never leak into later block entities.
        poseStack.m_85836_();

        Direction facing = state.m_61138_(ChestBlock.f_51478_) ? state.m_61143_(ChestBlock.f_51478_) : Direction.NORTH;
        float yRot = facing.m_122435_();

        if (isInverted) {
            // Rotations are applied about the block centre by translating by half a block,
            // rotating, and translating back. The inverted branch first flips the chest 180
            // degrees and then rotates by the facing angle offset by 180. For a facing angle of
            // 180, the normal branch turns by -180 and the inverted branch by 0.
            poseStack.m_85837_(0.5, 0.5, 0.5);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot + 180.0F));
            poseStack.m_85837_(-0.5, -0.5, -0.5);
        } else {
            poseStack.m_85837_(0.5, 0.5, 0.5);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot));
            poseStack.m_85837_(-0.5, -0.5, -0.5);
        }

        // Inverting, cubing and inverting again gives 1 − (1 − p)³, so the lid moves fast at first
        // and slows near fully open. For example, p = 0.5 gives 1 − 0.125 = 0.875.
        float openness = be.m_6683_(partialTick);
        openness = 1.0F - openness;
        openness = 1.0F - openness * openness * openness;

        // The material is always looked up as a single chest, so double chests are drawn with
        // single-chest textures and geometry.
        Material material = Sheets.m_110767_(be, ChestType.SINGLE, false);
        VertexConsumer consumer = material.m_119194_(bufferSource, RenderType::m_110452_);

        // At openness 1 the lid is at −π/2, a quarter turn open; at 0 it lies shut. The lock
        // copies the lid angle so it stays attached to the lid.
        lid.f_104203_  = -(openness * ((float) Math.PI / 2F));
        lock.f_104203_ = lid.f_104203_;

        lid.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        lock.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        bottom.m_104301_(poseStack, consumer, packedLight, packedOverlay);

        poseStack.m_85849_();
    }
}
