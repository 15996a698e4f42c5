/*
 * Draws the stone doll with a WoodenDollModel plus armor, held items, elytra, a DollCoreLayer and
 * a GenericMaskLayer. It uses a fixed texture unless the entity reports a dormant player body, in
 * which case it shows that player's skin. Three model flags are cleared before each render, and
 * only the yaw is applied as orientation.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.WoodenDollModel;
import com.solderix.entity.custom.StoneDollEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class StoneDollRenderer extends HumanoidMobRenderer<StoneDollEntity, WoodenDollModel<StoneDollEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("solderix", "textures/entity/stone_doll.png");

    public StoneDollRenderer(EntityRendererProvider.Context context) {
        // The 0.5F is the shadow radius; the layers below are drawn in the order they are added,
        // so GenericMaskLayer comes last.
        super(context, new WoodenDollModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new ElytraLayer<>(this, context.m_174027_()));
        this.m_115326_(new DollCoreLayer<>(this));
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    @Override
    public void m_7392_(StoneDollEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // These three model flags are forced to false each frame before the shared render path,
        // whatever the entity's state.
        this.f_115290_.f_102610_ = false;
        this.f_115290_.f_102609_ = false;
        this.f_115290_.f_102817_ = false;
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * The superclass version is not called, so this yaw is the only orientation applied here; a
     * rotationYaw of 90 turns the pose by 90 degrees.
     */
    @Override
    protected void m_7523_(StoneDollEntity entity, PoseStack poseStack,
                           float ageInTicks, float rotationYaw, float partialTicks) {
        // Only the body yaw is applied
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    @Override
    public ResourceLocation m_5478_(StoneDollEntity entity) {
        if (entity.isDormantPlayerBody()) {
            // Use the original player's skin, falling back to a default skin
            UUID uuid = entity.getOriginalPlayerUUID();
            String name = entity.getOriginalPlayerName();
            // With a UUID, the profile name falls back to "Player" when the stored name is null or
            // empty; an exception while resolving the skin drops to the UUID-based default, and a
            // null UUID gets the plain default.
            if (uuid != null) {
                try {
                    GameProfile profile = new GameProfile(uuid,
                            name != null && !name.isEmpty() ? name : "Player");
                    return Minecraft.m_91087_()
                            .m_91109_().m_240306_(profile);
                } catch (Exception e) {
                    return DefaultPlayerSkin.m_118627_(uuid);
                }
            }
            return DefaultPlayerSkin.m_118626_();
        }
        return TEXTURE;
    }
}
