/*
 * Draws the mask held by a tomb altar as a MaskHeadModel above the block, turned to the block's
 * FACING, then flipped and tilted. The texture comes from the MaskItem itself or from fixed paths
 * for the two blank masks; for any other item nothing is drawn. Textures whose path names a forge
 * mask get a time-based pulsing tint on the head.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.TombAltarBlock;
import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class TombAltarRenderer implements BlockEntityRenderer<TombAltarBlockEntity> {

    private final MaskHeadModel maskModel;

    public TombAltarRenderer(BlockEntityRendererProvider.Context context) {
        this.maskModel = new MaskHeadModel(context.m_173582_(MaskHeadModel.LAYER_LOCATION));
    }

    @Override
    public void m_6922_(TombAltarBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ItemStack maskStack = blockEntity.getDisplayedMask();
        if (maskStack.m_41619_()) return;

        String texturePath = null;
        // MaskItem is checked first, so it wins over the blank-mask checks; getArmorTexture is
        // asked for the head slot with nulls for the entity and the type.
        if (maskStack.m_41720_() instanceof MaskItem maskItem) {
            texturePath = maskItem.getArmorTexture(maskStack, null, EquipmentSlot.HEAD, null);
        } else if (maskStack.m_150930_(ModItems.BLANK_MASK.get())) {
            texturePath = "solderix:textures/models/armor/blank_mask_layer_1.png";
        } else if (maskStack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            texturePath = "solderix:textures/models/armor/enhanced_blank_mask_layer_1.png";
        }
        if (texturePath == null) return;

        // Hard-coded paths carry the "solderix:" prefix. A MaskItem path without a namespace would
        // resolve under the default one.
        ResourceLocation maskTexture = new ResourceLocation(texturePath);

        poseStack.m_85836_();

        // Center of the block, 14px up
        poseStack.m_85837_(0.5, 0.875, 0.5);

        // Rotate to face the same direction as the block
        Direction facing = blockEntity.m_58900_().m_61143_(TombAltarBlock.FACING);
        // The facing is turned into an angle and negated before the Y rotation, so the mask turns
        // with the block.
        float yRot = -facing.m_122435_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));

        // Flip X and Y into model orientation
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        // Shift down, tilt the mask forward and enlarge it slightly
        poseStack.m_85837_(0, -0.36, 0);
        // The tilt and the 1.15 scale come after the flip and the shift, so they act in the
        // flipped space around the shifted origin.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(18.0f));
        poseStack.m_85841_(1.15f, 1.15f, 1.15f);

        // Reset model rotations (not a wearer)
        maskModel.head.f_104203_ = 0;
        maskModel.head.f_104204_ = 0;
        maskModel.head.f_104205_ = 0;
        maskModel.head.m_104227_(0, 0, 0);
        maskModel.syncRotations();

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110431_(maskTexture));

        // Forge masks: full-bright pulsing tint, cooler colours for the soul variant
        boolean isForgeMask = texturePath.contains("forge_mask");
        // The variant is found by substrings of the texture path: a path containing "forge_mask"
        // pulses, and one that also contains "soul" takes the first colour range.
        if (isForgeMask) {
            boolean isSoul = texturePath.contains("soul");
            // Taking the clock modulo 1,000,000 ms keeps the float argument below 3000, and the
            // sine repeats about every 2094 ms, so pulse runs from 0 to 1 and back.
            float time = (System.currentTimeMillis() % 1000000L) * 0.003f;
            float pulse = 0.5f + 0.5f * (float) Math.sin(time);
            float r, g, b;
            if (isSoul) {
                // At pulse 0 the soul tint is 0.2, 0.7, 0.85 and at pulse 1 it is 0.5, 1.0, 1.0;
                // the other range runs from 0.35, 0.15, 0.1 up to plain white.
                r = 0.2f + 0.3f * pulse;
                g = 0.7f + 0.3f * pulse;
                b = 0.85f + 0.15f * pulse;
            } else {
                r = 0.35f + 0.65f * pulse;
                g = 0.15f + 0.85f * pulse;
                b = 0.1f + 0.9f * pulse;
            }
            maskModel.head.m_104306_(poseStack, vc, 0xF000F0, OverlayTexture.f_118083_, r, g, b, 1.0f);
            // Only the head gets the tint and full light; each hat layer is drawn after it with
            // the block's light and no tint.
            for (ModelPart hatPart : maskModel.hatLayers) {
                hatPart.m_104306_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
            }
        } else {
            maskModel.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1, 1, 1, 1);
        }

        poseStack.m_85849_();
    }
}
