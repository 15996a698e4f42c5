/*
 * Draws a mask table block entity. It shows a wooden head turned to the block's facing, the
 * displayed mask fitted over it, and, while a rune animation runs, a textured square that flies
 * toward the mask and fades. All three pieces share one pose-stack frame opened at the start and
 * closed at the end. The mask and the rune are each drawn in their own nested frame, so their
 * scaling and offsets do not affect the rest. The block entity supplies the displayed stack, the
 * rune texture and the tick counts, and the renderer only reads them.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.MaskTableBlock;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class MaskTableRenderer implements BlockEntityRenderer<MaskTableBlockEntity> {
    private static final ResourceLocation WOODEN_HEAD_TEXTURE = new ResourceLocation("solderix", "textures/entity/wooden_doll.png");
    /**
     * Only the head part of this humanoid model is drawn, with the wooden doll texture; the mask
     * itself uses the separate MaskHeadModel.
     */
    private final HumanoidModel<?> headModel;
    private final MaskHeadModel maskModel;

    public MaskTableRenderer(BlockEntityRendererProvider.Context context) {
        this.headModel = new HumanoidModel<>(context.m_173582_(ModelLayers.f_171162_));
        this.maskModel = new MaskHeadModel(context.m_173582_(MaskHeadModel.LAYER_LOCATION));
    }

    @Override
    public void m_6922_(MaskTableBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        poseStack.m_85836_();

        poseStack.m_85837_(0.5, 0.0, 0.5);

        Direction facing = entity.m_58900_().m_61143_(MaskTableBlock.FACING);
        // The block facing becomes a yaw around the vertical axis. For example, a facing angle of
        // 90 gives -90 + 180 = 90 degrees, and 0 gives 180.
        float tableRotation = -facing.m_122435_() + 180.0f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(tableRotation));
        // Negating X and Y flips the model upright. The next Y shift of -0.375 in this flipped
        // space therefore raises the head by 0.375 blocks.
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        poseStack.m_85837_(0.0, -0.375, 0.0);

        // Rotations and positions of both head parts are zeroed on every call because one model
        // instance serves every table and could hold pose values from earlier use.
        headModel.f_102808_.f_104203_ = 0.0f;
        headModel.f_102808_.f_104204_ = 0.0f;
        headModel.f_102808_.f_104205_ = 0.0f;
        headModel.f_102808_.m_104227_(0.0f, 0.0f, 0.0f);
        headModel.f_102809_.f_104203_ = 0.0f;
        headModel.f_102809_.f_104204_ = 0.0f;
        headModel.f_102809_.f_104205_ = 0.0f;
        headModel.f_102809_.m_104227_(0.0f, 0.0f, 0.0f);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(WOODEN_HEAD_TEXTURE));
        headModel.f_102808_.m_104306_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);

        ItemStack displayedItem = entity.getDisplayedItem();
        if (!displayedItem.m_41619_()) {
            ResourceLocation maskTexture = null;
            // Unlike the player layer, blank masks are checked before MaskItem here and use
            // textures without the _layer_1 suffix. A MaskItem is asked for its path with a null
            // player, and a null path leaves the mask undrawn.
            if (displayedItem.m_150930_(ModItems.BLANK_MASK.get())) {
                maskTexture = new ResourceLocation("solderix", "textures/models/armor/blank_mask.png");
            } else if (displayedItem.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                maskTexture = new ResourceLocation("solderix", "textures/models/armor/enhanced_blank_mask.png");
            } else if (displayedItem.m_41720_() instanceof MaskItem maskItem) {
                String texPath = maskItem.getArmorTexture(displayedItem, null, EquipmentSlot.HEAD, null);
                if (texPath != null) {
                    maskTexture = new ResourceLocation(texPath);
                }
            }

            if (maskTexture != null) {
                poseStack.m_85836_();
                // The 1.02 scale lifts the mask just outside the wooden head, and the nested frame
                // keeps this scale from reaching the rune.
                poseStack.m_85841_(1.02f, 1.02f, 1.02f);
                maskModel.head.f_104203_ = 0.0f;
                maskModel.head.f_104204_ = 0.0f;
                maskModel.head.f_104205_ = 0.0f;
                maskModel.head.m_104227_(0.0f, 0.0f, 0.0f);
                maskModel.syncRotations();
                VertexConsumer maskConsumer = buffer.m_6299_(RenderType.m_110431_(maskTexture));
                maskModel.m_7695_(poseStack, maskConsumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
                poseStack.m_85849_();
            }

            int runeTicks = entity.getRuneAnimationTicks();
            String runeTex = entity.getActiveRuneTexture();
            // The rune is drawn only while ticks remain and a texture path is set. Because this
            // check sits inside the non-empty check, it also needs a displayed stack.
            if (runeTicks > 0 && runeTex != null && !runeTex.isEmpty()) {
                // Clamping the maximum to at least 1 avoids division by zero. Progress is the
                // fraction of ticks left, so t rises from 0 to 1 as runeTicks falls toward 0.
                float maxTicks = Math.max(1, entity.getMaxRuneAnimationTicks());
                float progress = runeTicks / maxTicks;
                float t = 1.0f - progress;
                // The rune flies in during the first 30% of the animation
                float inFlight = Math.max(0.0f, 1.0f - (t / 0.30f));
                float easeFlight = inFlight * inFlight;
                // Squaring inFlight makes the motion slow down as the rune arrives. Full flight
                // places it at depth -0.775, height -0.40 and scale 1.30, and it lands at -0.295,
                // -0.28 and 0.88.
                double zDepth = -0.295 - easeFlight * 0.48;
                double yOffset = -0.28 - easeFlight * 0.12;
                float scale = 0.88f + easeFlight * 0.42f;
                float alpha;
                // Alpha fades in while t is below 0.10, holds at 1, then fades out once progress
                // drops below 0.25. For example, progress 0.1 gives 0.4, and at 20 max ticks the
                // first frame, with t = 0, is fully transparent.
                if (t < 0.10f) alpha = t / 0.10f;
                else if (progress < 0.25f) alpha = progress / 0.25f;
                else alpha = 1.0f;
                long time = entity.m_58904_() != null ? entity.m_58904_().m_46467_() : 0L;
                // The pulse swings between 0.64 and 1.0 with world game time, or stays fixed at
                // time 0 when there is no level. The product is clamped to 0..1 before becoming a
                // byte from 0 to 255.
                float pulse = (float) (Math.sin(time * 0.4 + partialTick * 0.4) * 0.18 + 0.82);
                alpha = Math.min(1.0f, Math.max(0.0f, alpha * pulse));

                ResourceLocation runeRes = new ResourceLocation(runeTex);
                VertexConsumer runeConsumer = buffer.m_6299_(RenderType.m_110454_(runeRes, false));

                poseStack.m_85836_();
                poseStack.m_85837_(0.0, yOffset, zDepth);
                // The tilt about the X axis shrinks with inFlight, from -20 degrees at launch to
                // none on landing. Values of 0.001 or less skip the rotation.
                if (inFlight > 0.001f) {
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(-inFlight * 20.0f));
                }
                poseStack.m_85841_(scale, scale, scale);

                Matrix4f mat = poseStack.m_85850_().m_252922_();
                Matrix3f normal = poseStack.m_85850_().m_252943_();
                // A halfSize of 0.18 gives a square 0.36 units wide before scaling. fullLight
                // ignores packedLight, so the rune shows at full brightness even in darkness.
                float halfSize = 0.18f;
                int alphaByte = (int) (alpha * 255);
                int fullLight = 0xF000F0;

                // Front face
                runeConsumer.m_252986_(mat, -halfSize, -halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(0.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();

                runeConsumer.m_252986_(mat, -halfSize, halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(0.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();

                runeConsumer.m_252986_(mat, halfSize, halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(1.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();

                runeConsumer.m_252986_(mat, halfSize, -halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(1.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();

                // Back face
                runeConsumer.m_252986_(mat, halfSize, -halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(1.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();

                // This quad lists the front quad's corners in reverse order with the normal
                // flipped to +Z, so the square also faces the other way and can be seen from
                // behind.
                runeConsumer.m_252986_(mat, halfSize, halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(1.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();

                runeConsumer.m_252986_(mat, -halfSize, halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(0.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();

                runeConsumer.m_252986_(mat, -halfSize, -halfSize, 0.0f)
                        .m_6122_(255, 255, 255, alphaByte).m_7421_(0.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(fullLight)
                        .m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();

                // Popping the rune frame here undoes its offset, tilt and scale before the outer
                // frame is closed.
                poseStack.m_85849_();
            }
        }
        // This closes the frame opened at the start, so this table's translation, rotation and
        // flip do not carry into later rendering.
        poseStack.m_85849_();
    }
}
