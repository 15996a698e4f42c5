// Stand-in for Minecraft 1.20.1's SmallFireball: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A small fireball, pushed each tick along the direction it was fired in (no gravity). It sets
 * the entity it hits on fire for 5 seconds with 5 damage, or lights the air beside the block it
 * hits, and is gone on any hit.
 */
public class SmallFireball extends Projectile {
    /** Host plumbing: the type of small fireballs made here. */
    public static final EntityType<SmallFireball> TYPE = EntityType.Builder.<SmallFireball>m_20704_(SmallFireball::new, MobCategory.MISC)
            .m_20699_(0.3125F, 0.3125F)
            .m_20712_("minecraft:small_fireball");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "small_fireball"), TYPE);
    }

    private double xPower;
    private double yPower;
    private double zPower;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
        this(TYPE, level);
        this.m_6034_(x, y, z);
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len != 0.0D) {
            this.xPower = dx / len * 0.1D;
            this.yPower = dy / len * 0.1D;
            this.zPower = dz / len * 0.1D;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = null;
        // Entities are tried before blocks, and the first listed entity the path crosses wins, so
        // this fireball can hit an entity behind a wall. The game clips blocks first and takes the
        // nearest entity short of them.
        for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82369_(motion).m_82400_(1.0D), this::canHitEntity)) {
            java.util.Optional<Vec3> point = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (point.isPresent()) {
                hit = new EntityHitResult(e, point.get());
                break;
            }
        }
        if (hit == null) {
            BlockHitResult blockHit = this.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to,
                    net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
            if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
                hit = blockHit;
            }
        }
        if (hit != null) {
            this.m_6532_(hit);
        }
        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        this.m_20256_(new Vec3((motion.f_82479_ + this.xPower) * 0.95D, (motion.f_82480_ + this.yPower) * 0.95D,
                (motion.f_82481_ + this.zPower) * 0.95D));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!this.m_9236_().f_46443_) {
            Entity target = result.m_82443_();
            target.m_20254_(5);
            target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), 5.0F);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (!this.m_9236_().f_46443_) {
            // This lights the spot beside the hit face whoever fired it. The game skips this when
            // a mob owner fires and mob griefing is off.
            BlockPos firePos = result.m_82425_().m_121945_(result.m_82434_());
            if (this.m_9236_().m_8055_(firePos).m_60795_()) {
                this.m_9236_().m_46597_(firePos, Blocks.f_50083_.m_49966_());
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }
}
