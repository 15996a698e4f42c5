// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * About once in `randomInterval` ticks looks for the nearest living entity of a class within the
 * follow range (seen, if mustSee; passing the selector, if any) and makes it the mob's target.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is dropped in this stub. Minecraft hands it to TargetGoal, which then needs a
        // path to the target.
        super(mob, mustSee);
        this.targetType = targetType;
        // Minecraft stores reducedTickDelay(randomInterval), so the default 10 becomes 5. This
        // stub keeps the full value.
        this.randomInterval = randomInterval;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.randomInterval > 0 && this.mob.m_217043_().m_188503_(this.randomInterval) != 0) {
            return false;
        }
        this.targetMob = this.findTarget();
        return this.targetMob != null;
    }

    protected LivingEntity findTarget() {
        double range = this.getFollowDistance();
        // Minecraft widens the search box by only 4 blocks vertically. Here m_82400_ widens it by
        // the full range on every axis.
        List<T> found = this.mob.m_9236_().m_6443_(this.targetType, this.mob.m_20191_().m_82400_(range),
                e -> e != this.mob && e.m_6084_());
        LivingEntity best = null;
        double bestSq = range * range;
        for (T e : found) {
            if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) {
                continue;
            }
            if (this.selector != null && !this.selector.test(e)) {
                continue;
            }
            if (this.mustSee && !this.mob.m_142582_(e)) {
                continue;
            }
            double d = this.mob.m_20280_(e);
            if (d <= bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }
}
