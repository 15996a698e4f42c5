// Stand-in for Minecraft 1.20.1's GoalSelector: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    /** Which running goal holds each control. */
    private final Map<Goal.Flag, WrappedGoal> holders = new EnumMap<>(Goal.Flag.class);

    /** addGoal: lower numbers win a contested control. */
    public void m_25352_(int priority, Goal goal) {
        this.goals.add(new WrappedGoal(priority, goal));
    }

    /**
     * Host plumbing, called by the Mob each server tick: stops running goals that can no longer
     * continue, starts goals that can use whose controls are free or held by a goal of a larger
     * priority number (which is stopped), then ticks every running goal.
     */
    public void tick() {
        for (WrappedGoal w : new ArrayList<>(this.goals)) {
            if (w.isRunning() && !w.getGoal().m_8045_()) {
                stopGoal(w);
            }
        }
        List<WrappedGoal> ordered = new ArrayList<>(this.goals);
        ordered.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (WrappedGoal w : ordered) {
            if (w.isRunning() || !controlsFree(w) || !w.getGoal().m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal holder = this.holders.get(flag);
                if (holder != null && holder.isRunning()) {
                    stopGoal(holder);
                }
                this.holders.put(flag, w);
            }
            w.start();
        }
        for (WrappedGoal w : new ArrayList<>(this.goals)) {
            if (w.isRunning()) {
                w.getGoal().m_8037_();
            }
        }
    }

    private boolean controlsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal holder = this.holders.get(flag);
            if (holder != null && holder.isRunning() && holder.getPriority() <= w.getPriority()) {
                return false;
            }
        }
        return true;
    }

    private void stopGoal(WrappedGoal w) {
        w.stop();
        this.holders.values().removeIf(h -> h == w);
    }
}
