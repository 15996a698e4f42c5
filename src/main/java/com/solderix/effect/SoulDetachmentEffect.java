/*
 * Defines a harmful effect. For a Player whose level's m_5776_() is false, its m_6742_ override
 * plays a periodic sound and spawns particles around the player. It kills the player once the
 * effect instance's m_19557_() value is 2 or less. m_6584_ returns true for every input, so it
 * sets no condition on that override.
 */
package com.solderix.effect;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SoulDetachmentEffect extends MobEffect {
   public SoulDetachmentEffect() {
      super(MobEffectCategory.HARMFUL, 0x1A0033);
   }

   @Override
   public void m_6742_(LivingEntity entity, int amplifier) {
      if (!entity.m_9236_().m_5776_() && entity instanceof Player player) {
         // The cast relies on a level whose m_5776_() is false being a ServerLevel.
         ServerLevel level = (ServerLevel) player.m_9236_();

         // Ambient spiritual sounds
         if (player.f_19797_ % 20 == 0) {
            // Pitch is 0.8 when f_19797_ is a multiple of 20 but not of 40, such as 60. It is 1.2
            // when f_19797_ is a multiple of 40, such as 80.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.2F, 0.8F + (player.f_19797_ % 40 == 0 ? 0.4F : 0.0F));
         }

         for (int i = 0; i < 3; i++) {
            // The horizontal axes use (r - 0.5) * 0.8, so r = 0.75 puts the point 0.2 blocks out.
            // The height uses 0.2 + r * 1.5, so r = 0.5 gives 0.95 above m_20186_().
            double px = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 0.8;
            double py = player.m_20186_() + 0.2 + level.f_46441_.m_188500_() * 1.5;
            double pz = player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 0.8;

            level.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.02D);
            // Both particle types share the same point and differ only in the final argument.
            level.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0, 0.05, 0, 0.05D);
         }

         // Kill the player when the effect is about to run out
         if (player.m_21124_(this) != null) {
            // The null check just above guards this second lookup of the same instance.
            int duration = player.m_21124_(this).m_19557_();

            if (duration <= 2) {
               // Dying effect
               level.m_5594_(null, player.m_20183_(), SoundEvents.f_12556_, SoundSource.PLAYERS, 1.5F, 0.6F);

               player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
               player.m_6074_();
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
