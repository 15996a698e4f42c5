/*
 * Drives a client-side hunting view: each call, tick checks whether the local player wears the
 * dead mask, has a food level of 16 or less, passes any of three crouch checks (one of them a key
 * mapping) and is not observing through CameraManager. When this turns true, it loads a desaturate
 * post shader and plays a cue. While it stays true, nearby living entities are marked glowing and
 * put in a red scoreboard team, and when it turns false both are undone. trackedEntities holds the
 * UUIDs marked so far and is how deactivate finds them again.
 */
package com.solderix.client;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class PredatorVisionManager {

    private static final ResourceLocation DESATURATE_SHADER =
            new ResourceLocation("minecraft", "shaders/post/desaturate.json");

    private static final String TEAM_NAME = "predator_red_glow";

    private static boolean active = false;
    private static int soundTimer = 0;
    private static final Set<UUID> trackedEntities = new HashSet<>();

    public static boolean isActive() {
        return active;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        // A missing player or level, or a player that is not alive, turns the view off.
        if (player == null || mc.f_91073_ == null || !player.m_6084_()) {
            if (active) {
                deactivate();
            }
            return;
        }

        // The mask counts either in the head slot or in the mask capability's slot.
        boolean wearsDeadMask = player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get());
        var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) {
            wearsDeadMask = true;
        }

        // A food level of 16 qualifies; 17 does not.
        boolean hungry = player.m_36324_().m_38702_() <= 16;

        boolean crouching = player.m_6047_() || player.m_6144_() || mc.f_91066_.f_92090_.m_90857_();

        boolean shouldActivate = wearsDeadMask && hungry && crouching && !CameraManager.isObserving();

        if (shouldActivate) {
            if (!active) {
                activate();
            }
            updateGlowAndSound(player);
        } else {
            if (active) {
                deactivate();
            }
        }
    }

    private static void activate() {
        active = true;
        soundTimer = 0;
        Minecraft mc = Minecraft.m_91087_();

        GameRenderer renderer = mc.f_91063_;
        // Exceptions from loading the shader are swallowed, so the view still turns on without the
        // visual filter.
        try {
            renderer.m_109128_(DESATURATE_SHADER);
        } catch (Exception ignored) {
        }

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237115_("message.solderix.predator_vision"), true);
            mc.f_91074_.m_5496_(SoundEvents.f_215762_, 0.6F, 1.0F);
        }
    }

    private static void updateGlowAndSound(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Scoreboard scoreboard = mc.f_91073_.m_6188_();
        PlayerTeam existingTeam = scoreboard.m_83489_(TEAM_NAME);
        // The team is created once with red color and reused afterward.
        if (existingTeam == null) {
            existingTeam = scoreboard.m_83492_(TEAM_NAME);
            existingTeam.m_83351_(ChatFormatting.RED);
        }
        PlayerTeam team = existingTeam;

        // Only entities not yet tracked are marked, so the flag and team are set once per entity
        // rather than every tick.
        List<LivingEntity> nearby = mc.f_91073_.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(48.0),
                e -> e != player && e.m_6084_()
        );

        Set<UUID> currentFound = new HashSet<>();
        for (LivingEntity target : nearby) {
            UUID id = target.m_20148_();
            currentFound.add(id);
            if (!trackedEntities.contains(id)) {
                trackedEntities.add(id);
                target.m_146915_(true);
                scoreboard.m_6546_(target.m_6302_(), team);
            }
        }

        // An entity that left the 48-block box is searched for in a 128-block box to clear its
        // flag and team; it is dropped from the set even if not found there, so one farther than
        // 128 blocks stays marked.
        trackedEntities.removeIf(trackedId -> {
            if (!currentFound.contains(trackedId)) {
                for (LivingEntity e : mc.f_91073_.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(128.0))) {
                    if (e.m_20148_().equals(trackedId)) {
                        e.m_146915_(false);
                        scoreboard.m_6519_(e.m_6302_(), team);
                        break;
                    }
                }
                return true;
            }
            return false;
        });

        soundTimer++;
        // soundTimer starts at 0 on activation, so the ambient sound plays on the 35th update and
        // every 35th after.
        if (soundTimer % 35 == 0) {
            player.m_5496_(SoundEvents.f_215762_, 0.4F, 1.2F);
        }
    }

    public static void deactivate() {
        active = false;
        Minecraft mc = Minecraft.m_91087_();

        try {
            mc.f_91063_.m_109086_();
        } catch (Exception ignored) {
        }

        if (mc.f_91073_ != null) {
            Scoreboard scoreboard = mc.f_91073_.m_6188_();
            PlayerTeam team = scoreboard.m_83489_(TEAM_NAME);

            // With no player, the search box is empty at the origin, so nothing is unmarked, but
            // the set is still cleared.
            for (LivingEntity e : mc.f_91073_.m_45976_(LivingEntity.class, mc.f_91074_ != null ? mc.f_91074_.m_20191_().m_82400_(128.0) : new AABB(0, 0, 0, 0, 0, 0))) {
                if (trackedEntities.contains(e.m_20148_())) {
                    e.m_146915_(false);
                    if (team != null) {
                        scoreboard.m_6519_(e.m_6302_(), team);
                    }
                }
            }
        }
        trackedEntities.clear();
    }
}
