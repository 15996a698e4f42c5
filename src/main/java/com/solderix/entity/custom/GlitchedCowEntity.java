/*
 * A passive mob that flees when hurt, wanders while avoiding water, and looks at players. A glitch
 * effect is split by side: clients emit a drifting particle every 45th call, and the server plays
 * a sound at a random pitch with a 1 in 120 chance per call.
 */
package com.solderix.entity.custom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class GlitchedCowEntity extends PathfinderMob {

    /**
     * Counted on the client only and not saved, so the particle rhythm restarts when the entity is
     * reloaded.
     */
    private int glitchTimer = 0;

    public GlitchedCowEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * The base pathfinder attributes with two overrides.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.24);
    }

    /**
     * Floating outranks panic, which outranks wandering, player watching and idle looking, in that
     * order.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.35));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_) {
            glitchTimer++;
            // Spawns one particle somewhere in a box 1.2 wide and 1.5 tall, drifting upward at
            // 0.1.
            if (glitchTimer % 45 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123809_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                        m_20186_() + f_19796_.m_188500_() * 1.5,
                        m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                        0, 0.1, 0);
            }
        } else {
            // Pitch ranges from 0.3 to 1.8, giving an uneven, distorted sound.
            if (f_19796_.m_188503_(120) == 0) {
                m_5496_(SoundEvents.f_11830_, 0.7f, 0.3f + f_19796_.m_188501_() * 1.5f);
            }
        }
    }

}
