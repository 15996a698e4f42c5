// Stand-in for Minecraft 1.20.1's FallingBlockEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A block falling as an entity. Each tick it falls; when it reaches a non-air block below it is
 * placed as a block where it stands (or, if that spot is taken, dropped as an item when f_31943_
 * is set) and the entity is gone.
 */
public class FallingBlockEntity extends Entity {
    /** Host plumbing: the type of falling blocks made here. */
    public static final EntityType<FallingBlockEntity> TYPE = EntityType.Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC)
            .m_20699_(0.98F, 0.98F)
            .m_20712_("minecraft:falling_block");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "falling_block"), TYPE);
    }

    private BlockState blockState = Blocks.f_50016_.m_49966_();
    /** dropItem: whether a block that cannot be placed drops as an item. */
    public boolean f_31943_ = true;
    private int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** fall: a falling copy of the state at the block's bottom centre, added to the level; the block there becomes air. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(TYPE, level);
        entity.blockState = state;
        entity.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        entity.m_20334_(0.0D, 0.0D, 0.0D);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    /** Host plumbing: the falling block state. */
    public BlockState getBlockState() {
        return this.blockState;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.blockState.m_60795_()) {
            this.m_146870_();
            return;
        }
        this.time++;
        Vec3 motion = this.m_20184_();
        double vy = motion.f_82480_ - 0.04D;
        Vec3 pos = this.m_20182_();
        double ny = pos.f_82480_ + vy;
        BlockPos below = BlockPos.m_274561_(pos.f_82479_, ny, pos.f_82481_);
        if (this.m_9236_().f_46443_) {
            this.m_6034_(pos.f_82479_, ny, pos.f_82481_);
            this.m_20334_(0.0D, vy * 0.98D, 0.0D);
            return;
        }
        if (ny < this.m_9236_().m_141937_() || this.time > 600 && ny >= this.m_9236_().m_151558_()) {
            this.m_146870_();
            return;
        }
        if (!this.m_9236_().m_8055_(below).m_60795_()) {
            BlockPos landing = below.m_7494_();
            this.m_6034_(pos.f_82479_, landing.m_123342_(), pos.f_82481_);
            if (this.m_9236_().m_8055_(landing).m_60795_()) {
                this.m_9236_().m_7731_(landing, this.blockState, 3);
            } else if (this.f_31943_) {
                this.m_19983_(this.blockState.m_60734_());
            }
            this.m_146870_();
            return;
        }
        this.m_6034_(pos.f_82479_, ny, pos.f_82481_);
        this.m_20334_(0.0D, vy * 0.98D, 0.0D);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(this.blockState));
        tag.m_128405_("Time", this.time);
        tag.m_128379_("DropItem", this.f_31943_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("BlockState")) {
            this.blockState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState"));
        }
        this.time = tag.m_128451_("Time");
        this.f_31943_ = tag.m_128471_("DropItem");
    }
}
