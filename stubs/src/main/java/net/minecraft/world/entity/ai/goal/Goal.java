// Stand-in for Minecraft 1.20.1's Goal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: whether the goal may start now. */
    public abstract boolean m_8036_();

    /** canContinueToUse: by default the goal runs on while it could start. */
    public boolean m_8045_() {
        return this.m_8036_();
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** tick, each tick while running */
    public void m_8037_() {
    }

    /** setFlags: the controls this goal claims while running. */
    public void m_7021_(EnumSet<Flag> newFlags) {
        this.flags.clear();
        this.flags.addAll(newFlags);
    }

    /** Host plumbing: the claimed controls, read by the GoalSelector. */
    public EnumSet<Flag> getFlags() {
        return this.flags;
    }
}
