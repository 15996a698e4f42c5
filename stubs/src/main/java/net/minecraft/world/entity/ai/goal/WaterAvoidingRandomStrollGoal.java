// Stand-in for Minecraft 1.20.1's WaterAvoidingRandomStrollGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** A random stroll that, out of water, picks a spot whose block is not water. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }

    @Override
    protected Vec3 getPosition() {
        if (this.mob.m_20069_()) {
            return DefaultRandomPos.m_148403_(this.mob, 15, 7);
        }
        // Minecraft makes one roll here: it uses LandRandomPos unless the roll falls under
        // probability, and then it takes the plain stroll spot. This stub instead retries
        // DefaultRandomPos spots and rejects water blocks.
        for (int i = 0; i < 10; i++) {
            Vec3 pos = DefaultRandomPos.m_148403_(this.mob, 10, 7);
            if (pos == null) {
                return null;
            }
            if (this.mob.m_217043_().m_188501_() < this.probability
                    || !this.mob.m_9236_().m_8055_(BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_)).m_60713_(Blocks.f_49990_)) {
                return pos;
            }
        }
        return null;
    }
}
