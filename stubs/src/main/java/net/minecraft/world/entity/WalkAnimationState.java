// Stand-in for Minecraft 1.20.1's WalkAnimationState: only the members this mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    public void m_267771_(float speed) {
        this.speed = speed;
    }

    public boolean m_267780_() {
        return speed > 1.0e-5f;
    }
}
