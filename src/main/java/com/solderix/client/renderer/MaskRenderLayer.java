/*
 * Draws the mask stored in a player's capability as a head-only armor model over the player's
 * head. On each call the layer reads the stored stack and picks a texture path from its item. It
 * then copies the parent player model's pose into its own humanoid model, shows only the head
 * part, enlarges it and renders it. Nothing is drawn when the player lacks the capability, the
 * stack is empty or no texture path is found.
 */
package com.solderix.client.renderer;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MaskRenderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * One humanoid model instance is shared by every player this layer draws, so its visibility
     * and scale are set again on each call rather than once here.
     */
    private final HumanoidModel<AbstractClientPlayer> armorModel;

    public MaskRenderLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
                           EntityModelSet modelSet) {
        super(renderer);
        this.armorModel = new HumanoidModel<>(modelSet.m_171103_(ModelLayers.f_171164_));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            PlayerMaskCapability maskCap = (PlayerMaskCapability) cap;
            ItemStack mask = maskCap.getMask();

            // An empty stack means no mask is worn, so the lambda returns before any texture
            // lookup.
            if (mask.m_41619_()) return;

            String texturePath = null;

            Item maskItem = mask.m_41720_();
            // Mask items supply their own path and are tried first, and the two blank masks use
            // fixed layer textures. Any other item, or a MaskItem that returns null, leaves the
            // path null and nothing is drawn below.
            if (maskItem instanceof MaskItem maskItemInstance) {
                texturePath = maskItemInstance.getArmorTexture(mask, player, EquipmentSlot.HEAD, null);
            } else if (mask.m_150930_(ModItems.BLANK_MASK.get())) {
                texturePath = "solderix:textures/models/armor/blank_mask_layer_1.png";
            } else if (mask.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                texturePath = "solderix:textures/models/armor/enhanced_blank_mask_layer_1.png";
            }

            if (texturePath != null) {
                ResourceLocation texture = new ResourceLocation(texturePath);
                VertexConsumer consumer = buffer.m_6299_(RenderType.m_110431_(texture));

                // Only the head part is drawn, slightly enlarged to sit over the player's head
                this.m_117386_().m_102872_(this.armorModel);
                // Every part is hidden first and then the head alone is turned back on, so no body
                // or limb parts from the shared model are rendered.
                this.armorModel.m_8009_(false);
                this.armorModel.f_102808_.f_104207_ = true;
                this.armorModel.f_102809_.f_104207_ = false;

                // A scale of 1.025 on each axis makes the head part 2.5% larger, so the mask's
                // faces sit just outside the player's own head.
                this.armorModel.f_102808_.f_233553_ = 1.025f;
                this.armorModel.f_102808_.f_233554_ = 1.025f;
                this.armorModel.f_102808_.f_233555_ = 1.025f;

                // Forge masks are rendered at full brightness
                boolean isForgeMask = texturePath.contains("forge_mask");
                // Any path containing forge_mask takes the fixed light value, whichever item
                // supplied it. Every other mask uses packedLight, so it darkens with its
                // surroundings.
                if (isForgeMask) {
                    this.armorModel.m_7695_(poseStack, consumer, 15728880, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.armorModel.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        });
    }
}
