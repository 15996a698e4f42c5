// Stand-in for Minecraft 1.20.1's ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A dropped stack. Each tick it falls until it rests on a block, slows by friction, ages (gone
 * after 6000 ticks) and, once its pickup delay is over, goes into the inventory of a player
 * touching it.
 */
public class ItemEntity extends Entity {
    /** Host plumbing: the type of item entities made here. */
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20712_("minecraft:item");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "item"), TYPE);
    }
    private static final int LIFETIME = 6000;

    /** The stack is synched data, as the game's is: a client's copy shows it. */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A stack at the point, tossed with a small random motion. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(TYPE, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack);
    }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    /** setExtendedLifetime: the item lasts far longer than the usual 6000 ticks. */
    public void m_32064_() {
        this.age = -6000;
    }

    /** Plumbing: where in the block at pos an item at x, z comes to rest: the top of the collision boxes under it (a block without any: its top). */
    private double floorAt(BlockPos pos, double x, double z) {
        List<AABB> boxes = this.m_9236_().m_8055_(pos).m_60812_(this.m_9236_(), pos).boxes();
        double lx = x - pos.m_123341_(), lz = z - pos.m_123343_(), top = boxes.isEmpty() ? 1.0D : -1.0D;
        for (AABB b : boxes) {
            if (lx >= b.minX && lx <= b.maxX && lz >= b.minZ && lz <= b.maxZ) top = Math.max(top, b.maxY);
        }
        return top;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_32055_().m_41619_()) {
            this.m_146870_();
            return;
        }
        if (this.pickupDelay > 0) {
            this.pickupDelay--;
        }
        Vec3 motion = this.m_20184_();
        Vec3 pos = this.m_20182_();
        double nx = pos.f_82479_ + motion.f_82479_;
        double ny = pos.f_82480_ + motion.f_82480_;
        double nz = pos.f_82481_ + motion.f_82481_;
        double vy = motion.f_82480_ - 0.04D;
        BlockPos below = BlockPos.m_274561_(nx, ny, nz);
        double top = below.m_123342_() + floorAt(below, nx, nz);
        boolean resting = false;
        if (vy <= 0.0D && !this.m_9236_().m_8055_(below).m_60795_() && ny <= top) {
            ny = top;
            vy = 0.0D;
            resting = true;
        }
        this.m_6034_(nx, ny, nz);
        double friction = resting ? 0.6D * 0.98D : 0.98D;
        this.m_20334_(motion.f_82479_ * friction, vy * 0.98D, motion.f_82481_ * friction);

        if (!this.m_9236_().f_46443_) {
            if (++this.age >= LIFETIME) {
                this.m_146870_();
                return;
            }
            if (this.pickupDelay == 0) {
                List<Player> players = this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82400_(1.0D),
                        p -> p.m_6084_() && !p.m_5833_());
                for (Player player : players) {
                    this.playerTouch(player);
                    if (this.m_32055_().m_41619_()) {
                        break;
                    }
                }
            }
        }
    }

    /** Host plumbing: a touching player takes what fits of the stack; an emptied entity is gone. */
    public void playerTouch(Player player) {
        if (this.m_9236_().f_46443_ || this.pickupDelay > 0 || this.m_32055_().m_41619_()) {
            return;
        }
        player.m_150109_().m_36054_(this.m_32055_());
        if (this.m_32055_().m_41619_()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        tag.m_128405_("PickupDelay", this.pickupDelay);
        if (!this.m_32055_().m_41619_()) {
            tag.m_128365_("Item", this.m_32055_().m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Item")) {
            this.m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
    }
}
