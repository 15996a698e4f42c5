/*
 * A hostile mob with fixed stats that registers chase, wander and targeting goals, then splits its
 * per-tick update by side. The client branch scatters particles around its body. The server branch
 * sometimes jumps the mob next to its current target and plays a sound. The teleport only fires
 * once the targeting goals have chosen a target, and both branches draw from the entity's random
 * source.
 */
package com.solderix.entity.custom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class GlitchedEndermanEntity extends Monster {

    public GlitchedEndermanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the monster base attribute set and overrides four values; every attribute
        // not named here keeps the base default.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 45.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Lower numbers are preferred, so once a target exists, chasing at 1.25 times speed takes
        // precedence over wandering and looking.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.25D, false));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

        // Retaliating against whoever hurt it outranks seeking the nearest player; the empty class
        // array passes no types to the varargs parameter.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (this.m_9236_().f_46443_) {
            // Client-side: Add subtle particles
            if (this.f_19796_.m_188501_() < 0.3F) {
                // About 30% of ticks spawn one particle within ±0.75 blocks horizontally and 0 to
                // 3 blocks up, moving sideways by up to ±1 and downward by up to 1.
                this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 1.5D,
                        this.m_20186_() + this.f_19796_.m_188500_() * 3.0D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 1.5D,
                        (this.f_19796_.m_188500_() - 0.5D) * 2.0D,
                        -this.f_19796_.m_188500_(),
                        (this.f_19796_.m_188500_() - 0.5D) * 2.0D);
            }
        } else {
            // Server-side: Handle random teleporting
            if (this.m_5448_() != null && this.f_19796_.m_188503_(70) == 0) {
                // Only runs with a target, and then on about one tick in 70. The landing spot
                // keeps the target's Y and is within ±3 blocks on X and Z; e.g. a random 0.9 gives
                // (0.9 - 0.5) × 6 = +2.4.
                double targetX = this.m_5448_().m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 6.0D;
                double targetY = this.m_5448_().m_20186_();
                double targetZ = this.m_5448_().m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 6.0D;

                this.m_6021_(targetX, targetY, targetZ);

                // Pitch ranges from 0.5 to just under 1.7.
                this.m_5496_(SoundEvents.f_11852_, 1.0F, 0.5F + this.f_19796_.m_188501_() * 1.2F);
            }
        }
    }
}
