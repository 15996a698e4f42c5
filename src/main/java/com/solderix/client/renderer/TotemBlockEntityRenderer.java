/*
 * Draws what a totem block entity shows: the mask item it holds, posed on top of the block, and a
 * translucent, slowly spinning hemisphere dome centred on the base of its column. The mask texture
 * comes from the item itself: fixed textures for the two blank masks, and otherwise the MaskItem's
 * armor texture path. The dome's size and opacity come from the entity's previous and current
 * radius and alpha fields plus partialTick. Its tint comes from getMaskColor, which uses
 * lastMaskForDome when the totem is empty so the dome keeps its colour. The dome pass is skipped
 * when the level is null or the values are near zero.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.TotemBlock;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class TotemBlockEntityRenderer implements BlockEntityRenderer<TotemBlockEntity> {

    /**
     * One texture serves every dome; only the vertex tint changes from mask to mask.
     */
    private static final ResourceLocation TOTEM_DOME_TEXTURE =
            new ResourceLocation("solderix", "textures/entity/totem_dome.png");

    /**
     * A single model instance is built per renderer and shared by every totem it draws, which is
     * why its head pose is reset before each use.
     */
    private final MaskHeadModel maskModel;

    public TotemBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.maskModel = new MaskHeadModel(context.m_173582_(MaskHeadModel.LAYER_LOCATION));
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    @Override
    public boolean m_5932_(TotemBlockEntity blockEntity) {
        // Returns true for every totem, without looking at its state.
        return true;
    }

    @Override
    public void m_6922_(TotemBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                      MultiBufferSource buffer, int packedLight, int packedOverlay) {

        ItemStack displayed = blockEntity.getMask();
        if (!displayed.m_41619_()) {
            poseStack.m_85836_();
            // Moving to the block's horizontal centre first makes the following rotation turn
            // around the middle of the block rather than its corner.
            poseStack.m_85837_(0.5, 0.0, 0.5);

            Direction facing = blockEntity.m_58900_().m_61143_(TotemBlock.FACING);
            // The facing angle is negated and offset by 180 degrees; for example, an angle of 90
            // gives 90 and an angle of 0 gives 180.
            float rotation = -facing.m_122435_() + 180.0f;
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

            // Scaling x and y by -1 together is a half turn around the z axis, which stands the
            // model upright.
            poseStack.m_85841_(-1.0f, -1.0f, 1.0f);

            // This translation comes after the flip, so -0.1875 in flipped space lifts the mask
            // 0.1875 (three sixteenths of a block) in block space; the 1.04 scale then enlarges it
            // slightly.
            poseStack.m_85837_(0.0, -0.1875, 0.0);
            poseStack.m_85841_(1.04F, 1.04F, 1.04F);

            // Null means no texture could be found for the item, and the model draw is skipped.
            // The pose is still popped below.
            ResourceLocation maskTexture = null;
            if (displayed.m_150930_(ModItems.BLANK_MASK.get())) {
                maskTexture = new ResourceLocation("solderix", "textures/models/armor/blank_mask_layer_1.png");
            } else if (displayed.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                maskTexture = new ResourceLocation("solderix", "textures/models/armor/enhanced_blank_mask_layer_1.png");
            } else if (displayed.m_41720_() instanceof MaskItem maskItem) {
                // The entity and layer arguments are passed as null, and a null path leaves the
                // mask undrawn.
                String path = maskItem.getArmorTexture(displayed, null, EquipmentSlot.HEAD, null);
                if (path != null) {
                    maskTexture = new ResourceLocation(path);
                }
            }

            if (maskTexture != null) {
                // The head's angles and position are zeroed on every frame because the model is
                // shared, so a pose left by an earlier draw would otherwise carry over.
                maskModel.head.f_104203_ = 0.0f;
                maskModel.head.f_104204_ = 0.0f;
                maskModel.head.f_104205_ = 0.0f;
                maskModel.head.m_104227_(0.0f, 0.0f, 0.0f);
                maskModel.syncRotations();

                VertexConsumer maskConsumer = buffer.m_6299_(RenderType.m_110431_(maskTexture));
                maskModel.m_7695_(poseStack, maskConsumer, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }

            // Pops the pose pushed at the start of the mask block, on both the textured and the
            // untextured path.
            poseStack.m_85849_();
        }

        // The dome runs whether or not a mask is shown, so an emptied totem can still show a
        // fading dome.
        Level level = blockEntity.m_58904_();
        if (level == null) return;

        float currentRadius = Mth.m_14179_(partialTick, blockEntity.prevVisualRadius, blockEntity.visualRadius);
        float currentAlpha  = Mth.m_14179_(partialTick, blockEntity.prevDomeAlpha,    blockEntity.domeAlpha);
        // Skips a dome that would be nearly invisible: alpha at or below 0.005, or radius at or
        // below 0.08.
        if (currentAlpha <= 0.005f || currentRadius <= 0.08f) return;

        renderShaderSafeDome(blockEntity, level, partialTick, currentRadius, currentAlpha, poseStack, buffer);
    }

    private void renderShaderSafeDome(TotemBlockEntity blockEntity, Level level, float partialTick,
                                      float currentRadius, float currentAlpha,
                                      PoseStack poseStack, MultiBufferSource buffer) {

        BlockPos pos = blockEntity.m_58899_();

        // An empty totem falls back to lastMaskForDome, so the fading dome keeps the tint of the
        // mask that was last placed in it.
        ItemStack mask = blockEntity.getMask().m_41619_() ? blockEntity.lastMaskForDome : blockEntity.getMask();
        float[] rgb = getMaskColor(mask);
        float r = rgb[0], g = rgb[1], b = rgb[2];

        poseStack.m_85836_();

        // The dome is centred on the column base rather than on this block. With the base at y=60
        // and the totem at y=62, offsetY is -2.
        BlockPos basePos = TotemBlockEntity.getColumnBase(level, pos);
        double offsetY = basePos.m_123342_() - pos.m_123342_();
        poseStack.m_85837_(0.5, offsetY, 0.5);

        // Game time is reduced modulo 24000 to keep the float small. For example, at 24010 ticks
        // it becomes 10 plus partialTick, so the spin and scroll restart from that point.
        float gameTime = (level.m_46467_() % 24000L) + partialTick;
        float slowRotate = gameTime * 0.060f;
        // The pulse stays between 0.988 and 1.012, so a radius of 5 breathes between 4.94 and
        // 5.06.
        float pulse = 1.0f + (float) Math.sin(gameTime * 0.050f) * 0.012f;
        float animatedRadius = currentRadius * pulse;

        poseStack.m_252781_(Axis.f_252436_.m_252977_(slowRotate));

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110460_(TOTEM_DOME_TEXTURE, true));

        int fullLight = 15728880;

        // 20 rings by 36 segments gives 720 quads. Each is emitted twice, for 1440 quads and 5760
        // vertices per frame.
        int rings = 20;
        int segments = 36;

        // The base alpha swings between 32 and 44 and is then scaled by the fade. At currentAlpha
        // 0.5 it runs from 16 to 22.
        int alpha = (int) ((38.0 + Math.sin(gameTime * 0.050f) * 6.0) * currentAlpha);

        float uvScrollU = gameTime * 0.005f;
        float uvScrollV = -gameTime * 0.003f;

        for (int i = 0; i < rings; i++) {
            // Phi runs from 0 at the top pole to pi/2 at the equator, so only the upper hemisphere
            // is built. Ring 0 starts at y equal to the radius, with a ring radius of 0.
            float phi1 = (float) (i     * Math.PI * 0.5 / rings);
            float phi2 = (float) ((i + 1) * Math.PI * 0.5 / rings);

            float y1 = (float) Math.cos(phi1) * animatedRadius;
            float r1 = (float) Math.sin(phi1) * animatedRadius;
            float y2 = (float) Math.cos(phi2) * animatedRadius;
            float r2 = (float) Math.sin(phi2) * animatedRadius;

            // V covers 2 texture units from pole to equator, and u below covers 4 around the
            // circle, each offset by the time-based scroll.
            float v1 = ((float) i     / rings * 2.0f) + uvScrollV;
            float v2 = ((float)(i+1)  / rings * 2.0f) + uvScrollV;

            for (int j = 0; j < segments; j++) {
                float theta1 = (float) (j     * 2.0 * Math.PI / segments);
                float theta2 = (float) ((j+1) * 2.0 * Math.PI / segments);

                float cos1 = (float) Math.cos(theta1);
                float sin1 = (float) Math.sin(theta1);
                float cos2 = (float) Math.cos(theta2);
                float sin2 = (float) Math.sin(theta2);

                // In each corner name, the first digit picks the ring edge (1 upper, 2 lower) and
                // the second picks the segment edge.
                float x11 = cos1 * r1, z11 = sin1 * r1;
                float x12 = cos2 * r1, z12 = sin2 * r1;
                float x21 = cos1 * r2, z21 = sin1 * r2;
                float x22 = cos2 * r2, z22 = sin2 * r2;

                float u1 = ((float) j     / segments * 4.0f) + uvScrollU;
                float u2 = ((float)(j+1)  / segments * 4.0f) + uvScrollU;

                // Each quad is emitted twice with opposite winding and normals so the dome is visible from both sides
                consumer.m_252986_(pose, x11, y1, z11)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u1, v1).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, x11/animatedRadius, y1/animatedRadius, z11/animatedRadius).m_5752_();

                // Dividing each position by animatedRadius gives a unit normal pointing straight
                // out from the dome centre, because every vertex lies on a sphere of that radius.
                consumer.m_252986_(pose, x12, y1, z12)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u2, v1).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, x12/animatedRadius, y1/animatedRadius, z12/animatedRadius).m_5752_();

                consumer.m_252986_(pose, x22, y2, z22)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u2, v2).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, x22/animatedRadius, y2/animatedRadius, z22/animatedRadius).m_5752_();

                consumer.m_252986_(pose, x21, y2, z21)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u1, v2).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, x21/animatedRadius, y2/animatedRadius, z21/animatedRadius).m_5752_();

                // The back copy visits the four corners in reverse order and negates the normals,
                // so they point inward.
                consumer.m_252986_(pose, x21, y2, z21)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u1, v2).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, -x21/animatedRadius, -y2/animatedRadius, -z21/animatedRadius).m_5752_();

                consumer.m_252986_(pose, x22, y2, z22)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u2, v2).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, -x22/animatedRadius, -y2/animatedRadius, -z22/animatedRadius).m_5752_();

                consumer.m_252986_(pose, x12, y1, z12)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u2, v1).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, -x12/animatedRadius, -y1/animatedRadius, -z12/animatedRadius).m_5752_();

                consumer.m_252986_(pose, x11, y1, z11)
                        .m_6122_((int)(r*255), (int)(g*255), (int)(b*255), alpha)
                        .m_7421_(u1, v1).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullLight).m_252939_(normal, -x11/animatedRadius, -y1/animatedRadius, -z11/animatedRadius).m_5752_();
            }
        }

        // Pops the pose pushed at the start of the dome, which removes the column offset and the
        // spin.
        poseStack.m_85849_();
    }

    /**
     * Matches the mask against a fixed list in order and returns RGB values from 0 to 1, which are
     * later multiplied by 255 and truncated, so 0.40 becomes 102. Any stack that matches nothing,
     * an empty one included, gets the default light blue (0.60, 0.85, 1.00).
     */
    private static float[] getMaskColor(ItemStack mask) {
        if      (mask.m_150930_(ModItems.FIRE_MASK.get()))           return new float[] { 1.00f, 0.40f, 0.10f };
        else if (mask.m_150930_(ModItems.DIVER_MASK.get()))          return new float[] { 0.15f, 0.65f, 1.00f };
        else if (mask.m_150930_(ModItems.HEALING_MASK.get()))        return new float[] { 0.25f, 0.95f, 0.35f };
        else if (mask.m_150930_(ModItems.OWL_MASK.get()))            return new float[] { 0.25f, 0.90f, 0.85f };
        else if (mask.m_150930_(ModItems.SPEED_MASK.get()))          return new float[] { 1.00f, 0.95f, 0.30f };
        else if (mask.m_150930_(ModItems.CREEPER_MASK.get()))        return new float[] { 0.35f, 0.85f, 0.25f };
        else if (mask.m_150930_(ModItems.MINER_MASK.get()))          return new float[] { 1.00f, 0.70f, 0.20f };
        else if (mask.m_150930_(ModItems.WARRIOR_MASK.get()))        return new float[] { 0.90f, 0.20f, 0.15f };
        else if (mask.m_150930_(ModItems.EGO_MASK.get()))            return new float[] { 0.75f, 0.20f, 0.95f };
        else if (mask.m_150930_(ModItems.PUPPETEER_MASK.get()))      return new float[] { 0.65f, 0.10f, 0.85f };
        else if (mask.m_150930_(ModItems.PUPPET_MASK.get()))         return new float[] { 0.35f, 0.75f, 0.90f };
        else if (mask.m_150930_(ModItems.BLOOD_PUPPET_MASK.get()))   return new float[] { 0.95f, 0.10f, 0.20f };
        else if (mask.m_150930_(ModItems.DEAD_MASK.get()))           return new float[] { 0.50f, 0.10f, 0.70f };
        else if (mask.m_150930_(ModItems.WANDERER_MASK.get()))       return new float[] { 0.20f, 0.85f, 0.80f };
        else                                                    return new float[] { 0.60f, 0.85f, 1.00f };
    }
}
