/*
 * Defines a beneficial effect for a ServerPlayer that stays only while the "IsSoulProjected" or
 * "IsCameraObserving" persistent flag is true. It copies its remaining m_19557_() value into
 * "SoulTransferTimer" and plays warnings and particles as that value falls. At 1 or below it
 * removes itself. It then either sends a projected player back through
 * SoulTransferActionC2SPacket.returnSoulToOriginalBody or clears the observing flag.
 */
package com.solderix.effect;

import com.solderix.network.packet.SoulTransferActionC2SPacket;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class SoulTransferEffect extends MobEffect {
   public SoulTransferEffect() {
      super(MobEffectCategory.BENEFICIAL, 0x8A2BE2);
   }

   @Override
   public void m_6742_(LivingEntity entity, int amplifier) {
      if (!entity.m_9236_().m_5776_() && entity instanceof ServerPlayer player) {
         boolean isProjected = player.getPersistentData().m_128471_("IsSoulProjected");
         boolean isObserving = player.getPersistentData().m_128471_("IsCameraObserving");

         // With both flags false, the effect strips itself and returns before any timer, sound or
         // particle step.
         if (!isProjected && !isObserving) {
            player.m_21195_(this);
            return;
         }

         MobEffectInstance effectInst = player.m_21124_(this);
         if (effectInst != null) {
            int duration = effectInst.m_19557_();
            // The tag is rewritten on each call, so it holds the latest remaining count seen here.
            player.getPersistentData().m_128405_("SoulTransferTimer", duration);

            // Play warning sounds at specific times
            if (duration == 200 || duration == 100 || duration == 60 || duration == 40 || duration == 20) {
               player.m_5496_(SoundEvents.f_12216_.get(), 1.0F, 1.8F);
            }

            // Both conditions must hold: the projected flag and a count that is a multiple of 10,
            // such as 190.
            if (isProjected && duration % 10 == 0 && player.m_9236_() instanceof ServerLevel sl) {
               sl.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 1, 0.2, 0.3, 0.2, 0.02);
            }

            if (duration <= 1) {
               player.m_21195_(this);
               // When both flags are true the projected branch wins, and "IsCameraObserving" stays
               // set.
               if (isProjected) {
                  // Force return to the original body
                  SoulTransferActionC2SPacket.returnSoulToOriginalBody(player);
                  player.m_5661_(Component.m_237115_("message.solderix.soul_transfer_expired"), true);
               } else if (isObserving) {
                  player.getPersistentData().m_128379_("IsCameraObserving", false);
                  player.m_5661_(Component.m_237115_("message.solderix.camera_time_expired"), true);
               }
            }
         }
      }
   }

   @Override
   public boolean m_6584_(int duration, int amplifier) {
      return true;
   }

   @Override
   public List<ItemStack> getCurativeItems() {
      return Collections.emptyList();
   }

}
