// Stand-in for Minecraft 1.20.1's WrappedGoal: a goal with its priority and running state (host plumbing for GoalSelector).
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() {
        return this.priority;
    }

    public Goal getGoal() {
        return this.goal;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void start() {
        this.running = true;
        this.goal.m_8056_();
    }

    public void stop() {
        this.running = false;
        this.goal.m_8041_();
    }
}
