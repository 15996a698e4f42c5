/*
 * Draws the rift as three textured, two-sided quads spinning around a shared vertical axis, plus a
 * counter-rotating core quad, all at a fixed full-bright light value. The render method first
 * decides, for the player viewing it, whether the rift appears at all. It reads that player's mask
 * capability and inventory, the rift's dimension and the rift's own dungeon flag. When no test
 * passes it returns before anything is drawn, including the parent renderer's output. All
 * animation comes from the entity's tick count plus the partial tick, so the pulse and spin move
 * smoothly between ticks.
 */
package com.solderix.client.renderer;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.world.VoidVaultManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * EntityRenderer for the Dimensional Rift.
 *
 * Renders as a vertical spinning swirl of energy.
 * Only visible when any of these holds:
 *   1. The Wanderer Mask is worn and activated.
 *   2. The rift is in the Void Vault dimension.
 *   3. The player carries a Bound Void Ticket.
 *   4. The rift is a dungeon rift.
 */
public class DimensionalRiftRenderer extends EntityRenderer<DimensionalRiftEntity> {

    /**
     * The same location feeds both the render type used for every quad and the texture the
     * renderer reports, so the two cannot drift apart.
     */
    private static final ResourceLocation RIFT_TEXTURE =
            new ResourceLocation("solderix", "textures/entity/dimensional_rift.png");

    public DimensionalRiftRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override
    public ResourceLocation m_5478_(DimensionalRiftEntity entity) {
        return RIFT_TEXTURE;
    }

    @Override
    public void m_7392_(DimensionalRiftEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // ── Per-player visibility check ────────────────────────────
        Player player = Minecraft.m_91087_().f_91074_;
        // With no client player there is no viewer to test visibility against, so nothing is
        // drawn.
        if (player == null) return;
        LazyOptional<PlayerMaskCapability> capOpt =
                player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // Without the capability the empty stack is used, so the mask checks below fail quietly
        // instead of calling get on an empty optional.
        ItemStack mask = capOpt.isPresent()
                ? capOpt.resolve().get().getMask() : ItemStack.f_41583_;
        boolean wearsWandererMask = !mask.m_41619_()
                && mask.m_150930_(ModItems.WANDERER_MASK.get());
        // Wearing the Wanderer Mask is not enough: its tag must also have the Awakened or
        // SoulBound boolean set to true.
        boolean isMaskActive = wearsWandererMask
                && mask.m_41782_()
                && (mask.m_41783_().m_128471_("Awakened")
                    || mask.m_41783_().m_128471_("SoulBound"));
        // True for any rift whose level is in the Void Vault dimension, whatever the player
        // carries or wears.
        boolean inVault = entity.m_9236_().m_46472_().equals(VoidVaultManager.VOID_VAULT_DIM);
        boolean hasBoundTicket = false;
        // Scans every inventory slot on each rendered frame and stops at the first bound Void
        // Ticket; it runs even when an earlier test already passed, because the tests are only
        // combined afterwards.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack invStack = player.m_150109_().m_8020_(i);
            if (invStack.m_150930_(ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(invStack)) {
                hasBoundTicket = true;
                break;
            }
        }
        boolean isDungeonRift = entity.isDungeonRift();
        // Any one of the four conditions is enough. Returning here, before the first pose-stack
        // call, leaves no unmatched entry behind.
        if (!isMaskActive && !inVault && !hasBoundTicket && !isDungeonRift) return;

        poseStack.m_85836_();

        float age = entity.f_19797_ + partialTick;
        // The sine lies between -1 and 1, so pulse stays within 0.92 to 1.08. One full cycle takes
        // about 2π / 0.07 ≈ 90 ticks.
        float pulse = 1.0f + (float) Math.sin(age * 0.07f) * 0.08f;

        // Raise the rift and scale it with the pulse.
        poseStack.m_85837_(0.0, 1.2, 0.0);
        // Example: at the pulse minimum the scale is 1.104 wide and 1.242 tall; at the maximum it
        // is 1.296 and 1.458.
        poseStack.m_85841_(1.2f * pulse, 1.35f * pulse, 1.2f * pulse);

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(RIFT_TEXTURE));
        // The packedLight argument is not used for any quad here; it is only passed on to the
        // parent call at the end.
        int fullLight = 0xF000F0; // max brightness so rift always glows

        // The spin grows by 0.6 per tick. At age 100 it reaches 60, the same step that separates
        // neighbouring quads below.
        float slowSpin = age * 0.6f;

        // ── Three offset quads, each slightly rotated ─────────────
        // This gives the visual of a spiral/vortex from multiple angles
        for (int i = 0; i < 3; i++) {
            // These rotations apply to this quad only. The matching call at the end of the
            // iteration drops them, so each quad starts from the shared raised and scaled pose.
            poseStack.m_85836_();

            // Rotate each quad by a fraction so they orbit each other
            poseStack.m_252781_(Axis.f_252436_.m_252977_(slowSpin + i * 60f));
            // Add a subtle tilt so each plane is at a different angle
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.sin(age * 0.08f + i) * 6f));

            // The matrices are read only after both rotations, so every vertex of this quad
            // carries them.
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();

            // Full rift quad
            float halfW = 0.6f;
            // Before pose scaling the quad is 1.2 wide and 2.4 tall, centred on the raised origin.
            float halfH = 1.2f;

            // Front face (+Z)
            vertexConsumer.m_252986_(matrix, -halfW, -halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
            // v = 1 sits on the bottom edge and v = 0 on the top, so the texture stays upright.
            // The back face gives each corner the same UV as the front. Alpha 240 leaves the swirl
            // slightly see-through, unlike the opaque core.
            vertexConsumer.m_252986_(matrix,  halfW, -halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
            vertexConsumer.m_252986_(matrix,  halfW,  halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW,  halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, 1).m_5752_();

            // Back face (-Z), reversed winding
            vertexConsumer.m_252986_(matrix,  halfW, -halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, -1).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW, -halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, -1).m_5752_();
            vertexConsumer.m_252986_(matrix, -halfW,  halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, -1).m_5752_();
            vertexConsumer.m_252986_(matrix,  halfW,  halfH, 0f).m_6122_(255, 255, 255, 240)
                    .m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(fullLight).m_252939_(normal, 0, 0, -1).m_5752_();

            poseStack.m_85849_();
        }

        // ── Bright central core ───────────────────────────────────
        poseStack.m_85836_();
        // The core turns the opposite way at 1.5 times the outer speed, which makes the layers
        // visibly shear against each other.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-slowSpin * 1.5f));
        poseStack.m_85841_(0.85f, 0.95f, 0.85f);

        Matrix4f coreMatrix = poseStack.m_85850_().m_252922_();
        Matrix3f coreNormal = poseStack.m_85850_().m_252943_();
        // After the 0.85 and 0.95 scaling the core measures 0.765 by 1.805 in the pulsed space.
        // Its tint of 200, 240, 255 cools the texture, and it has a front face only.
        float cW = 0.45f, cH = 0.95f;

        vertexConsumer.m_252986_(coreMatrix, -cW, -cH, 0f).m_6122_(200, 240, 255, 255)
                .m_7421_(0f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullLight).m_252939_(coreNormal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(coreMatrix,  cW, -cH, 0f).m_6122_(200, 240, 255, 255)
                .m_7421_(1f, 1f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullLight).m_252939_(coreNormal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(coreMatrix,  cW,  cH, 0f).m_6122_(200, 240, 255, 255)
                .m_7421_(1f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullLight).m_252939_(coreNormal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(coreMatrix, -cW,  cH, 0f).m_6122_(200, 240, 255, 255)
                .m_7421_(0f, 0f).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullLight).m_252939_(coreNormal, 0, 0, 1).m_5752_();

        poseStack.m_85849_();

        // Closes the outer entry opened before the raise, so the parent renderer receives the pose
        // exactly as it was passed in.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
