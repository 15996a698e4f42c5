/*
 * Draws a clay doll as a humanoid mob on a doll model, with armour, held-item, elytra, core and
 * mask layers. Before each draw the model's three pose flags are cleared, and the rotation step
 * applies body yaw alone. The texture depends on the entity: a dormant player body shows the
 * stored player's skin, looked up through a GameProfile, while any other doll uses the fixed clay
 * texture.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.WoodenDollModel;
import com.solderix.entity.custom.ClayDollEntity;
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

public class ClayDollRenderer extends HumanoidMobRenderer<ClayDollEntity, WoodenDollModel<ClayDollEntity>> {
    @Override
    public void m_7392_(ClayDollEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        
        // Never draw the doll crouching, riding or as a baby
        this.f_115290_.f_102817_ = false;
        this.f_115290_.f_102609_ = false;
        this.f_115290_.f_102610_ = false;
        
        // The superclass draws the model and then each added layer, so the flags must be set
        // before this call to take effect.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
    
    private static final ResourceLocation TEXTURE = new ResourceLocation("solderix",
            "textures/entity/clay_doll.png");

    public ClayDollRenderer(EntityRendererProvider.Context context) {
        // The 0.5f is the shadow radius passed to the humanoid mob renderer.
        super(context, new WoodenDollModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        this.m_115326_(new ElytraLayer<>(this, context.m_174027_()));
        // Custom core layer on top of the clay doll body
        this.m_115326_(new DollCoreLayer<>(this));
        // Layers are drawn in the order added, so the mask comes after the core and the armour.
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    @Override
    protected void m_7523_(ClayDollEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        // Only apply the body yaw; the default death/sleep rotations are skipped
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    @Override
    public ResourceLocation m_5478_(ClayDollEntity entity) {
        // Dormant mode: mimic the original player's skin
        if (entity.isDormantPlayerBody()) {
            UUID uuid = entity.getOriginalPlayerUUID();
            String playerName = entity.getOriginalPlayerName();
            if (uuid != null) {
                try {
                    GameProfile profile =
                            new GameProfile(uuid,
                                    playerName != null && !playerName.isEmpty() ? playerName : "Player");
                    return Minecraft.m_91087_().m_91109_().m_240306_(profile);
                } catch (Exception e) {
                    // Fall back to the default skin for this UUID on error
                    return DefaultPlayerSkin.m_118627_(uuid);
                }
            }
            // A dormant body with no stored UUID gets the generic default skin.
            return DefaultPlayerSkin.m_118626_();
        }
        return TEXTURE;
    }
}
