/*
 * Draws the wooden doll entity as a humanoid mob with its own model, five extra layers and a
 * yaw-only body rotation. Both the texture choice and the m_6512_ result depend on
 * isDormantPlayerBody. A dormant player body borrows a player's skin, found through the local
 * player, the client's player info lookups or the skin manager. Any other doll uses the fixed
 * wooden texture.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.WoodenDollModel;
import com.solderix.entity.custom.WoodenDollEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class WoodenDollRenderer extends HumanoidMobRenderer<WoodenDollEntity, WoodenDollModel<WoodenDollEntity>> {

    /**
     * Returned for every doll that is not a dormant player body.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("solderix", "textures/entity/wooden_doll.png");

    /**
     * Builds a WoodenDollModel on ModelLayers.f_171162_ with a 0.5f shadow size. It then passes
     * five layer objects to m_115326_ in this order: armor on the f_171164_ and f_171165_ layers,
     * item in hand, elytra, DollCoreLayer and GenericMaskLayer.
     */
    public WoodenDollRenderer(EntityRendererProvider.Context context) {
        super(context, new WoodenDollModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new ElytraLayer<>(this, context.m_174027_()));
        this.m_115326_(new DollCoreLayer<>(this));
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    /**
     * Defers to the parent only for a dormant player body; every other doll gets false.
     */
    @Override
    protected boolean m_6512_(WoodenDollEntity entity) {
        if (entity.isDormantPlayerBody()) {
            return super.m_6512_(entity);
        }
        return false;
    }

    /**
     * With the parent's logic replaced, ageInTicks and partialTicks go unused. The angle handed to
     * m_252977_ is 180 - rotationYaw, so a yaw of 30 gives 150 and a yaw of 180 gives 0.
     */
    @Override
    protected void m_7523_(WoodenDollEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        // Apply only the body yaw and skip the default rotations of the parent renderer.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    /**
     * Sets three flags on f_115290_ and then passes every argument unchanged to the parent.
     * f_115290_ is the single model instance built in the constructor, so every doll drawn by this
     * renderer shares it.
     */
    @Override
    public void m_7392_(WoodenDollEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Always render the doll standing, unmounted and adult-sized
        this.f_115290_.f_102817_ = false;
        this.f_115290_.f_102609_ = false;
        this.f_115290_.f_102610_ = false;
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Lookups run from most to least specific, and the first hit wins: the local player's own
     * skin, the player info found by UUID, the player info found by name, the skin manager, then a
     * default skin.
     */
    @Override
    public ResourceLocation m_5478_(WoodenDollEntity entity) {
        if (entity.isDormantPlayerBody()) {
            UUID uuid = entity.getOriginalPlayerUUID();
            String name = entity.getOriginalPlayerName();

            // If the original player is the local player, use their skin directly
            LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
            // The uuid null check comes first, so a body with no stored UUID never matches the
            // local player and moves on to the name lookup below.
            if (localPlayer != null && uuid != null && uuid.equals(localPlayer.m_20148_())) {
                return localPlayer.m_108560_();
            }

            // For other players, query the client-side player info cache
            if (Minecraft.m_91087_().m_91403_() != null) {
                // The UUID lookup runs before the name lookup, so a name match only counts when
                // uuid is null or unknown to the player info cache.
                if (uuid != null) {
                    PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(uuid);
                    if (info != null) {
                        return info.m_105337_();
                    }
                }
                // An empty name is treated like null and is never looked up.
                if (name != null && !name.isEmpty()) {
                    PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104938_(name);
                    if (info != null) {
                        return info.m_105337_();
                    }
                }
            }

            // Not in the player info cache: ask the skin manager, falling back to the default skin
            if (uuid != null) {
                try {
                    // A null or empty stored name is replaced by the literal "Player", so the
                    // profile always carries a non-empty name alongside the UUID.
                    GameProfile profile = new GameProfile(uuid, name != null && !name.isEmpty() ? name : "Player");
                    return Minecraft.m_91087_().m_91109_().m_240306_(profile);
                } catch (Exception ignored) {
                    // Any exception from building the profile or asking the skin manager lands
                    // here. The fallback skin is then picked from the UUID rather than being the
                    // fixed default returned below.
                    return DefaultPlayerSkin.m_118627_(uuid);
                }
            }
            // Reached only when uuid is null and no name lookup matched, for example a body saved
            // with no UUID and a name the player info cache does not know.
            return DefaultPlayerSkin.m_118626_();
        }
        return TEXTURE;
    }
}
