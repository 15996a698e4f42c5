/*
 * Runs a nightly "blood masquerade" event on the overworld, with its on/off state and last-checked
 * day stored in BloodMasqueradeSavedData. tick reads the day time, can start the event at
 * nightfall, ends it outside the night window, and plays a periodic ambient sound. Starting the
 * event notifies every player, syncs the flag over the network, and buffs the hostile mobs near
 * each overworld player. applyMasqueradeBuffs tags each mob it changes with "IsMasqueradeMob".
 * stopMasquerade relies on that tag to find those mobs in every level and remove them.
 */
package com.solderix.events;

import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.world.BloodMasqueradeSavedData;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BloodMasqueradeManager {

    /**
     * This value is compared against a random float once per day, so the event starts on about one
     * night in five.
     */
    private static final float NIGHT_START_CHANCE = 0.20f;

    public static boolean isMasqueradeActive(ServerLevel level) {
        if (level == null) return false;
        return BloodMasqueradeSavedData.get(level).isActive();
    }

    public static void tick(ServerLevel overworld) {
        // Any level other than the overworld is ignored, so the timing below is always overworld
        // time.
        if (overworld == null || !overworld.m_46472_().equals(Level.f_46428_)) return;
        BloodMasqueradeSavedData data = BloodMasqueradeSavedData.get(overworld);

        // For example, a value of 1,213,050 gives dayTime 13,050 and currentDay 50.
        long dayTime = overworld.m_46468_() % 24000L;
        long currentDay = overworld.m_46468_() / 24000L;

        // The window spans 101 day-time values. Storing currentDay before rolling the chance means
        // the roll happens at most once per day, even when tick runs many times inside the window,
        // and the roll is not retried after a failure.
        if (dayTime >= 13000 && dayTime <= 13100 && data.getLastTriggeredDay() != currentDay) {
            data.setLastTriggeredDay(currentDay);
            if (overworld.f_46441_.m_188501_() < NIGHT_START_CHANCE) {
                startMasquerade(overworld, false);
            }
        }

        if (data.isActive()) {
            // The event is considered night only for day times from 13000 to 23000 inclusive. At
            // 23001, or at anything below 13000, an active event is stopped.
            if (dayTime > 23000 || dayTime < 13000) {
                stopMasquerade(overworld);
            }
        }

        // Example: while the event is active, the sound plays at dayTime 13200, 13400 and so on.
        // It plays at each overworld player's block position.
        if (data.isActive() && dayTime % 200L == 0) {
            for (ServerPlayer player : overworld.m_6907_()) {
                overworld.m_5594_(null, player.m_20183_(),
                        SoundEvents.f_215762_, net.minecraft.sounds.SoundSource.AMBIENT,
                        0.7f, 0.8f);
            }
        }
    }

    /**
     * The manual argument is accepted but does not change what happens below.
     */
    public static void startMasquerade(ServerLevel overworld, boolean manual) {
        BloodMasqueradeSavedData data = BloodMasqueradeSavedData.get(overworld);
        data.setActive(true);

        for (ServerPlayer player : overworld.m_7654_()
                .m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237115_("message.solderix.masquerade_title")));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237115_("message.solderix.masquerade_sub")));
            player.m_6330_(SoundEvents.f_12563_, SoundSource.AMBIENT, 0.8f, 0.7f);
            player.m_6330_(SoundEvents.f_215769_, SoundSource.AMBIENT, 0.7f, 1.2f);
            player.m_5661_(Component.m_237115_("message.solderix.masquerade_start"), false);
        }

        SoldeRixNetwork.syncBloodMasqueradeToAll(true);

        // The buff pass covers only mobs inside a 64-block inflation of each overworld player's
        // bounding box. Mobs that are far from every player are left unchanged.
        for (ServerPlayer player : overworld.m_6907_()) {
            List<LivingEntity> nearby = overworld.m_6443_(
                    LivingEntity.class,
                    player.m_20191_().m_82400_(64.0),
                    e -> (e instanceof Monster || e instanceof Enemy)
                            && !e.getPersistentData().m_128471_("IsMasqueradeMob")
            );
            for (LivingEntity mob : nearby) {
                applyMasqueradeBuffs(mob);
            }
        }
    }

    /**
     * The early return on an inactive event keeps a repeated stop from removing mobs, messaging
     * players or re-syncing a second time.
     */
    public static void stopMasquerade(ServerLevel overworld) {
        BloodMasqueradeSavedData data = BloodMasqueradeSavedData.get(overworld);
        if (!data.isActive()) return;
        data.setActive(false);

        for (ServerLevel level : overworld.m_7654_().m_129785_()) {
            // Box spanning the whole world border
            List<LivingEntity> masqueradeMobs = level.m_6443_(
                    LivingEntity.class,
                    new net.minecraft.world.phys.AABB(-30_000_000, -64, -30_000_000,
                                                       30_000_000, 320, 30_000_000),
                    e -> e.m_6084_()
                            && e.getPersistentData().m_128471_("IsMasqueradeMob")
                            && !e.getPersistentData().m_128471_("IsPuppet")
            );

            // Each tagged mob gets 12 rounds of two particle types with small random spreads, and
            // is then passed to m_146870_. Mobs tagged "IsPuppet" are excluded by the filter above
            // and survive the event's end.
            for (LivingEntity mob : masqueradeMobs) {
                for (int i = 0; i < 12; i++) {
                    level.m_8767_(ParticleTypes.f_123759_,
                            mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                            1, (level.f_46441_.m_188500_() - 0.5) * 0.3,
                            0.1, (level.f_46441_.m_188500_() - 0.5) * 0.3, 0.05);
                    level.m_8767_(ParticleTypes.f_235898_,
                            mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                            1, (level.f_46441_.m_188500_() - 0.5) * 0.2,
                            0.08, (level.f_46441_.m_188500_() - 0.5) * 0.2, 0.02);
                }
                mob.m_146870_();
            }
        }

        for (ServerPlayer player : overworld.m_7654_().m_6846_().m_11314_()) {
            player.m_5661_(Component.m_237115_("message.solderix.masquerade_end"), false);
        }

        SoldeRixNetwork.syncBloodMasqueradeToAll(false);
    }

    /**
     * Every guard returns before anything is written. The excluded cases are the m_5776_ side,
     * already-tagged mobs, anything that is neither Monster nor Enemy, puppets and dormant bodies,
     * the listed doll and merchant types, tamed animals, and owned entities.
     */
    public static void applyMasqueradeBuffs(LivingEntity mob) {
        if (mob == null || mob.m_9236_().m_5776_()) return;
        if (mob.getPersistentData().m_128471_("IsMasqueradeMob")) return;

        if (!(mob instanceof Monster) && !(mob instanceof Enemy)) return;

        if (mob.getPersistentData().m_128471_("IsPuppet")) return;
        if (mob.getPersistentData().m_128441_("PuppetMaster")) return;
        if (mob.getPersistentData().m_128471_("IsDormantPlayerBody")) return;
        if (mob instanceof WoodenDollEntity) return;
        if (mob instanceof ClayDollEntity) return;
        if (mob instanceof CopperDollEntity) return;
        if (mob instanceof WanderingMaskMerchantEntity) return;
        if (mob instanceof DeadPuppeteerEntity) return;
        if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return;
        if (mob instanceof OwnableEntity ownable && ownable.m_21805_() != null) return;

        // The tag is set before any buff is applied. A second call on the same mob then returns at
        // the earlier tag check, which keeps the multipliers below from being compounded.
        mob.getPersistentData().m_128379_("IsMasqueradeMob", true);

        mob.m_9236_().m_213780_();

        ItemStack maskStack = new ItemStack(ModItems.BLOOD_PUPPET_MASK.get());
        // The mask is stored under "DollMask" in persistent data, equipped in the head slot, and
        // sent to tracking clients with SoldeRixNetwork.
        mob.getPersistentData().m_128365_("DollMask", maskStack.m_41739_(new CompoundTag()));

        mob.m_8061_(EquipmentSlot.HEAD, maskStack);
        if (mob instanceof Mob m) m.m_21409_(EquipmentSlot.HEAD, 0.0f);
        SoldeRixNetwork.syncEntityMaskToTracking(mob, maskStack);

        AttributeInstance hpAttr = mob.m_21051_(Attributes.f_22276_);
        if (hpAttr != null) {
            // Example: a value of 20 becomes 35, and m_21153_ is then given that same 35.
            double newMaxHp = hpAttr.m_22115_() * 1.75;
            hpAttr.m_22100_(newMaxHp);
            mob.m_21153_((float) newMaxHp);
        }

        AttributeInstance dmgAttr = mob.m_21051_(Attributes.f_22281_);
        // The speed multiplier turns 0.25 into 0.30. The knock value is capped at 1.0, so 0.8 plus
        // 0.40 ends up as 1.0.
        if (dmgAttr != null) dmgAttr.m_22100_(dmgAttr.m_22115_() + 4.0);

        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(speedAttr.m_22115_() * 1.20);

        AttributeInstance knockAttr = mob.m_21051_(Attributes.f_22278_);
        if (knockAttr != null) knockAttr.m_22100_(Math.min(1.0, knockAttr.m_22115_() + 0.40));

        // All three effects last 12000 ticks. The first is at amplifier 1 and the other two at
        // amplifier 0.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 12000, 1, false, false, true));
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 12000, 0, false, false, true));
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12000, 0, false, false, true));
    }

}
