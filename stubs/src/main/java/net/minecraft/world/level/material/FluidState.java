// Stand-in for Minecraft 1.20.1's FluidState: only the members this mod calls.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or water or lava, as source or flowing. */
public class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    /** Plumbing: no fluid. */
    public boolean isEmpty() {
        return fluid == Fluids.f_76191_;
    }

    /** Plumbing: a source block of its fluid. */
    public boolean isSource() {
        return source && !isEmpty();
    }
}
