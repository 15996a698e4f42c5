// Stand-in for Minecraft 1.20.1's Explosion (with Forge 47's additions): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** One explosion: where, how big, who caused it; explode() breaks the blocks and hurts the entities in reach. */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    @Nullable
    public Entity getExploder() {
        return source;
    }

    /** Plumbing: the centre. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /**
     * Plumbing: blocks within the radius whose explosion resistance is below the radius are broken;
     * living entities within twice the radius take damage falling off with distance.
     */
    public void explode() {
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos centre = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos p = centre.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(p);
                        if (state.m_60795_()) continue;
                        float resistance = state.m_60734_().getExplosionResistance(state, level, p, this);
                        if (resistance >= 0.0F && resistance < radius * 1.3F) toBlow.add(p);
                    }
                }
            }
            for (BlockPos p : toBlow) {
                level.m_46961_(p, true);
            }
        }
        double reach = radius * 2.0D;
        Vec3 centre = new Vec3(x, y, z);
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, e -> true)) {
            double dist = Math.sqrt(e.m_20238_(centre)) / reach;
            if (dist > 1.0D) continue;
            double impact = 1.0D - dist;
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D);
            e.m_6469_(level.m_269111_().explosion(source), damage);
        }
    }
}
