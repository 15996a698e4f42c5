/*
 * Defines a hostile masked mob that chases and fights players and WoodenDollEntity instances, and
 * can also blink in behind its target. The constructor equips the WRATH_MASK item and an item in
 * the main hand, and it also records the mask in persistent data. Its attack override adds two
 * status effects on any successful hit. That override is also what ShadowTeleportLungeGoal calls
 * right after it teleports, so a lunge that connects applies the same effects. On death, the
 * server side drops a fresh WRATH_MASK.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WrathShadowEntity extends Monster {

    private int teleportCooldown = 60;

    public WrathShadowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 25;

        // The mask stack is built once and then used twice: it is equipped in the head slot, and
        // it is serialised into the persistent "DollMask" compound. applyMasqueradeBuffs writes
        // that same key for the mobs it masks.
        ItemStack mask = new ItemStack(ModItems.WRATH_MASK.get());
        this.m_8061_(EquipmentSlot.HEAD, mask);
        this.m_21409_(EquipmentSlot.HEAD, 0.0F);

        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.05F);

        this.getPersistentData().m_128365_("DollMask",
                mask.m_41739_(new net.minecraft.nbt.CompoundTag()));
    }

    /**
     * Starts from the shared Monster builder returned by m_33035_ and sets seven attribute values
     * on top of it. Each m_22268_ call returns the same builder, which is why the calls can be
     * chained.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 3.5D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22285_, 0.0D)
                .m_22268_(Attributes.f_22278_, 0.10D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8099_() {
        // A lower number wins when goals compete for the same flags. FloatGoal at 0 therefore
        // outranks everything, and the teleport lunge at 1 is tried before the ordinary melee
        // chase at 2.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new ShadowTeleportLungeGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.3D, false));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target choice uses a separate selector. Retaliating against whatever hurt this mob comes
        // first, then players, then WoodenDollEntity instances.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this,
                com.solderix.entity.custom.WoodenDollEntity.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The particle code runs only when the level's f_46443_ flag is set. Given m_188500_
        // values between 0 and 1, the first particle lands within 0.25 of the entity on x and z,
        // and between 0 and 1.8 above its feet.
        if (this.m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                        this.m_20186_() + this.f_19796_.m_188500_() * 1.8,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                        0, 0.01, 0);
            }
            if (this.f_19796_.m_188503_(6) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123745_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                        this.m_20186_() + 0.2 + this.f_19796_.m_188500_() * 1.2,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                        0, 0.02, 0);
            }
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hurt = super.m_7327_(target);
        if (hurt && target instanceof LivingEntity living) {
            // The two effects last 100 and 120 ticks at amplifier 0. They are applied only when
            // the base attack returned true and the target is a LivingEntity.
            living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 0));
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12228_, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource cause) {
        // The base death logic runs first. The mask is then dropped only when f_46443_ is false,
        // so the drop is not duplicated on the other side.
        super.m_6667_(cause);
        if (!this.m_9236_().f_46443_) {
            this.m_19983_(new ItemStack(ModItems.WRATH_MASK.get()));
        }
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return SoundEvents.f_12499_;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(
            net.minecraft.world.damagesource.DamageSource damageSource) {
        return SoundEvents.f_12502_;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return SoundEvents.f_12501_;
    }

    /**
     * The goal only ever teleports when its target is between 4 and 14 blocks away and visible. It
     * moves the mob to a spot near the target and hits the target straight away.
     */
    public static class ShadowTeleportLungeGoal extends Goal {

        private final WrathShadowEntity entity;
        private int cooldown = 40;

        public ShadowTeleportLungeGoal(WrathShadowEntity entity) {
            this.entity = entity;
            // Claiming the MOVE flag keeps this goal from running alongside other goals that also
            // claim MOVE.
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // The cooldown counts down once per m_8036_ poll, not per game tick of its own.
            // Starting from 40, the first 40 polls fail before the goal can start.
            if (cooldown > 0) {
                cooldown--;
                return false;
            }
            LivingEntity target = this.entity.m_5448_();
            if (target == null || !target.m_6084_()) return false;
            // The squared distance bounds 16 and 196 correspond to 4 and 14 blocks. For example, a
            // target 10 blocks away gives 100, which passes, while one at 3 blocks gives 9, which
            // fails.
            double distSq = this.entity.m_20280_(target);
            return distSq >= 16.0 && distSq <= 196.0
                    && this.entity.m_142582_(target);
        }

        @Override
        public void m_8056_() {
            LivingEntity target = this.entity.m_5448_();
            if (target == null) return;
            Level level = this.entity.m_9236_();
            // Spot 1.8 blocks behind the target, based on its yaw
            double angle = Math.toRadians(target.m_146908_());
            // Worked example: at yaw 0, sin is 0 and cos is 1, so the spot is z minus 1.8. At yaw
            // 90, sin is 1 and cos is 0, so the spot is x plus 1.8.
            double tx = target.m_20185_() + Math.sin(angle) * 1.8;
            double tz = target.m_20189_() - Math.cos(angle) * 1.8;
            double ty = target.m_20186_();
            BlockPos targetPos = BlockPos.m_274561_(tx, ty, tz);

            // Only the single block at targetPos is tested. If m_60795_ is false, there is no
            // teleport, no sound and no hit, but the cooldown below is still reset.
            if (level.m_8055_(targetPos).m_60795_()) {
                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123765_,
                            this.entity.m_20185_(),
                            this.entity.m_20186_() + 1.0,
                            this.entity.m_20189_(),
                            15, 0.3, 0.5, 0.3, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123755_,
                            tx, ty + 1.0, tz,
                            10, 0.3, 0.5, 0.3, 0.05);
                }
                // The first sound reads the position before m_6021_ moves the mob, and the second
                // reads it after. The pair is therefore heard at the departure point and at the
                // arrival point.
                level.m_5594_(null, this.entity.m_20183_(),
                        SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 0.6F);
                this.entity.m_6021_(tx, ty, tz);
                level.m_5594_(null, this.entity.m_20183_(),
                        SoundEvents.f_12558_, SoundSource.HOSTILE, 0.8F, 1.2F);
                // This calls the overridden attack, so a hit here also applies the two effects and
                // plays the hit sound.
                this.entity.m_7327_(target);
            }
            // The cooldown is reset whether or not the teleport happened. Assuming m_188503_(60)
            // yields 0 to 59, the next attempt waits between 100 and 159 polls.
            cooldown = 100 + this.entity.m_217043_().m_188503_(60);
        }
    }
}
