// Stand-in for Minecraft 1.20.1's ClipContext: only the members this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another, with which block shapes and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = CollisionContext.empty();
    }

    /** Plumbing: where the ray starts. */
    public Vec3 from() {
        return from;
    }

    /** Plumbing: where the ray ends. */
    public Vec3 to() {
        return to;
    }

    /** Plumbing: the shape of the state that stops the ray. */
    public VoxelShape blockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60742_(level, pos, collisionContext) : state.m_60651_(level, pos, collisionContext);
    }

    /** Plumbing: whether the fluid of the state stops the ray. */
    public boolean stopsAtFluid(BlockState state) {
        if (fluid == Fluid.NONE) return false;
        var fs = state.fluidState();
        if (fs.isEmpty()) return false;
        return fluid == Fluid.ANY || fs.isSource();
    }

    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
