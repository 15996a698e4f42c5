/*
 * A mob with no targeting goals that wanders, reports itself fire-immune and never burning, and
 * splits its per-tick update by side. The client side emits rising particles and the server side
 * plays an occasional sound.
 */
package com.solderix.entity.custom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;

public class GlitchedStriderEntity extends PathfinderMob {

    public GlitchedStriderEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Overrides two attributes on the pathfinder base set; the rest keep base defaults.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.22); // Slow movement
    }

    @Override
    protected void m_8099_() {
        // Only floating, strolling and looking goals are registered, and the target selector stays
        // empty, so it picks no targets of its own.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new RandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    // Immune to fire and lava damage
    @Override
    public boolean m_5825_() {
        return true;
    }

    // Never shown as burning
    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (this.m_9236_().f_46443_) {
            // Client side: particles drifting upward
            if (this.f_19796_.m_188501_() < 0.25F) {
                // A quarter of ticks place one particle 0.8 blocks above its feet, within ±0.6
                // blocks on X and Z, drifting straight up at 0.05.
                this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 1.2D,
                        this.m_20186_() + 0.8D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 1.2D,
                        0.0D, 0.05D, 0.0D);
            }
        } else {
            // Server side ambient sound
            if (this.f_19796_.m_188503_(150) == 0) {
                // About one tick in 150, at volume 0.8 with pitch between 0.4 and just under 1.8.
                this.m_5496_(SoundEvents.f_12458_, 0.8F, 0.4F + this.f_19796_.m_188501_() * 1.4F);
            }
        }
    }
}
