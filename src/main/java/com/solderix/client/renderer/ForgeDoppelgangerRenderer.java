/*
 * Renders a player-shaped doppelganger with armor, held-item and mask layers, and picks the skin
 * of the player it copies. The texture lookup tries several sources in order. First the local
 * client player, matched by UUID or by name. Then the connection's player list, by UUID and then
 * by name. Then the skin manager, through a game profile built from the UUID. Last come fixed
 * defaults. Each step returns as soon as it yields a texture, so an earlier match always wins.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.ForgeDoppelgangerModel;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class ForgeDoppelgangerRenderer extends HumanoidMobRenderer<ForgeDoppelgangerEntity, ForgeDoppelgangerModel> {

    private static final ResourceLocation DEFAULT_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public ForgeDoppelgangerRenderer(EntityRendererProvider.Context context) {
        super(context, new ForgeDoppelgangerModel(context.m_174023_(ModelLayers.f_171162_)), 0.5f);

        // 1. Armor layer
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));

        // 2. Held item layer
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));

        // 3. Mask layer
        this.m_115326_(new GenericMaskLayer<>(this, context.m_174027_()));
    }

    @Override
    public ResourceLocation m_5478_(ForgeDoppelgangerEntity entity) {
        Optional<UUID> uuidOpt = entity.getPlayerUUID();
        String name = entity.getPlayerName();

        // Fast path for the local player
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer != null) {
            if (uuidOpt.isPresent() && uuidOpt.get().equals(localPlayer.m_20148_())) {
                return localPlayer.m_108560_();
            }
            // An empty or null name never matches. A name counts if it equals either the local
            // player's plain name or the string of their display name.
            if (name != null && !name.isEmpty()
                    && (name.equals(localPlayer.m_6302_()) || name.equals(localPlayer.m_7755_().getString()))) {
                return localPlayer.m_108560_();
            }
        }

        // Both player-list lookups are skipped while this object is absent, and control falls
        // through to the profile lookup.
        if (Minecraft.m_91087_().m_91403_() != null) {
            // Try via UUID in the playerInfo map
            if (uuidOpt.isPresent()) {
                PlayerInfo info =
                        Minecraft.m_91087_().m_91403_().m_104949_(uuidOpt.get());
                if (info != null) return info.m_105337_();
            }

            // Try via name lookup
            if (name != null && !name.isEmpty()) {
                PlayerInfo infoName =
                        Minecraft.m_91087_().m_91403_().m_104938_(name);
                if (infoName != null) return infoName.m_105337_();
            }
        }

        // Fallback: look up the skin from a game profile
        if (uuidOpt.isPresent()) {
            UUID uuid = uuidOpt.get();
            try {
                // With no usable name the profile is given "Player". Any exception from the skin
                // lookup is swallowed, so a failed lookup just moves on to the defaults.
                GameProfile profile = new GameProfile(uuid, name != null && !name.isEmpty() ? name : "Player");
                ResourceLocation loc = Minecraft.m_91087_().m_91109_()
                        .m_240306_(profile);
                if (loc != null) return loc;
            } catch (Exception ignored) {}
        }

        // Absolute fallback
        if (localPlayer != null) return localPlayer.m_108560_();
        if (uuidOpt.isPresent()) return DefaultPlayerSkin.m_118627_(uuidOpt.get());
        // The fixed wide Steve texture is used only when there is neither a local player nor a
        // stored UUID.
        return DEFAULT_TEXTURE;
    }
}
