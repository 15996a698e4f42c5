// Stand-in for Minecraft 1.20.1's PrimedTnt: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Lit TNT: it falls, and when its fuse (80 ticks) burns out it explodes with power 4 and is gone. */
public class PrimedTnt extends Entity {
    /** Host plumbing: the type of primed TNT made here. */
    public static final EntityType<PrimedTnt> TYPE = EntityType.Builder.<PrimedTnt>m_20704_(PrimedTnt::new, MobCategory.MISC)
            .m_20699_(0.98F, 0.98F)
            .m_20712_("minecraft:tnt");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "tnt"), TYPE);
    }

    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** Lit at the point by the igniter (null for redstone), with a small random hop. */
    public PrimedTnt(Level level, double x, double y, double z, LivingEntity igniter) {
        // The igniter argument is ignored in this stub; the game keeps it as the TNT's owner.
        this(TYPE, level);
        this.m_6034_(x, y, z);
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        this.m_20334_(-Math.sin(angle) * 0.02D, 0.2D, -Math.cos(angle) * 0.02D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        Vec3 pos = this.m_20182_();
        double vy = motion.f_82480_ - 0.04D;
        double nx = pos.f_82479_ + motion.f_82479_;
        double ny = pos.f_82480_ + vy;
        double nz = pos.f_82481_ + motion.f_82481_;
        BlockPos below = BlockPos.m_274561_(nx, ny, nz);
        // Any non-air block acts as a full cube here and landing stops vertical motion, whereas
        // the game collides with block shapes and bounces the TNT by scaling its vertical motion
        // by -0.5.
        if (vy <= 0.0D && !this.m_9236_().m_8055_(below).m_60795_()) {
            ny = below.m_123342_() + 1.0D;
            this.m_6034_(nx, ny, nz);
            this.m_20334_(motion.f_82479_ * 0.7D, 0.0D, motion.f_82481_ * 0.7D);
        } else {
            this.m_6034_(nx, ny, nz);
            this.m_20334_(motion.f_82479_ * 0.98D, vy * 0.98D, motion.f_82481_ * 0.98D);
        }
        if (--this.fuse <= 0) {
            this.m_146870_();
            if (!this.m_9236_().f_46443_) {
                this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_() + 0.0625D, this.m_20189_(), 4.0F,
                        Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Fuse", this.fuse);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.fuse = tag.m_128451_("Fuse");
    }
}
