// Stand-in for Minecraft 1.20.1's Fluid: only the members this mod calls.
package net.minecraft.world.level.material;

/** A fluid kind: empty, water or lava. */
public class Fluid {
    private final String name;
    private final FluidState source;

    Fluid(String name) {
        this.name = name;
        this.source = new FluidState(this, true);
    }

    /** Its still (source) state. */
    public FluidState m_76145_() {
        return source;
    }

    @Override
    public String toString() {
        return name;
    }
}
