/*
 * Stores one mask item per totem block, syncs it to clients and runs the aura: serverTick applies
 * mask-specific effects, damage and pushes inside a sphere, while clientTick animates a dome's
 * radius and alpha and spawns particles. Two static concurrent position sets are shared by every
 * instance: TRACKED_TOTEMS feeds the overlap check and the aura lookups, and CLIENT_ACTIVE_TOTEMS
 * holds positions whose serverTick saw a mask. The aura radius depends on the vertical column of
 * totem blocks: its height, capped at 3, sets a base radius, and the number of masks in the column
 * divides it. The dome animation is started or dismissed by setMask and m_142466_ when
 * f_58857_.m_5776_() is true, and clientTick then counts it down.
 */
package com.solderix.block.entity;

import com.solderix.block.custom.TotemBlock;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TotemBlockEntity extends BlockEntity {

    @Override
    public AABB getRenderBoundingBox() {
        // For reference, the largest radius getAuraRadius can return is 32 (height capped at 3
        // gives 16 + 2 * 8), well under the 64.0 passed here.
        return new AABB(this.f_58858_).m_82400_(64.0);
    }

    /**
     * serverTick adds a position here while its totem holds a mask and removes it when the mask is
     * gone; m_7651_ and onChunkUnloaded also remove it.
     */
    public static final Set<BlockPos> CLIENT_ACTIVE_TOTEMS = ConcurrentHashMap.newKeySet();
    // Tracks all known totems regardless of whether they have a mask. Used by the
    // placement overlap check and the aura lookups.
    public static final Set<BlockPos> TRACKED_TOTEMS = ConcurrentHashMap.newKeySet();

    @Override
    public void onLoad() {
        super.onLoad();
        // onChunkUnloaded removes the position, so it is added back here on reload; adding a
        // position that is already present changes nothing.
        TRACKED_TOTEMS.add(this.f_58858_);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        TRACKED_TOTEMS.remove(this.f_58858_);
        // The CLIENT_ACTIVE_TOTEMS removal depends on f_58857_ being non-null, while the
        // TRACKED_TOTEMS removal does not.
        if (this.f_58857_ != null) {
            CLIENT_ACTIVE_TOTEMS.remove(this.f_58858_);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        TRACKED_TOTEMS.remove(this.f_58858_);
        if (this.f_58857_ != null) {
            CLIENT_ACTIVE_TOTEMS.remove(this.f_58858_);
        }
    }

    /**
     * Starts as ItemStack.f_41583_; hasMask is the negation of this stack's m_41619_ result.
     */
    private ItemStack mask = ItemStack.f_41583_;
    /**
     * clientTick copies visualRadius and domeAlpha into their prev fields before changing them, so
     * each pair holds the values of the last two client ticks.
     */
    public float visualRadius = 0.0F;
    public float prevVisualRadius = 0.0F;
    public float domeAlpha = 0.0F;
    public float prevDomeAlpha = 0.0F;
    /**
     * Counts down by one per clientTick; it is set to 160 for an appearance, 140 when the column
     * changes and 80 for a dismissal, and domeAlpha is derived from it.
     */
    public int domeAnimTimer = 0;
    public boolean isDismissing = false;
    /**
     * Copy of the last non-empty mask, kept after the mask is removed so a dismissal still knows a
     * dome was shown.
     */
    public ItemStack lastMaskForDome = ItemStack.f_41583_;
    
    // Track the column shape the entity actually rendered with so we can detect changes
    private int lastRecordedHeight = 1;
    /**
     * Starting both values at 1 matches a lone totem (getColumnMaskCount never returns less than
     * 1), so a single masked totem does not restart the dome on its first client tick, while a
     * taller column does.
     */
    private int lastRecordedMaskCount = 1;

    /**
     * Zeroes radius and alpha so clientTick grows the dome from nothing; with a timer of 160,
     * alpha reaches 0.5 after 25 ticks ((160 - 135) / 50).
     */
    public void triggerDomeAppearance() {
        this.domeAnimTimer = 160; // 50-tick fade in, 50 ticks at full opacity, 60-tick fade out
        this.isDismissing = false;
        
        // initialize the growing/fading animation with a blast from center effect
        this.visualRadius = 0.0F;
        this.prevVisualRadius = 0.0F;
        this.domeAlpha = 0.0F;
        this.prevDomeAlpha = 0.0F;
        
        // Copying only a non-empty mask keeps an empty mask from wiping the remembered one.
        if (!this.mask.m_41619_()) {
            this.lastMaskForDome = this.mask.m_41777_();
        }
    }

    public void triggerDomeDismissal() {
        // Returns early when neither a current nor a remembered mask exists, so a totem that never
        // showed a dome starts no dismissal.
        if (lastMaskForDome.m_41619_() && this.mask.m_41619_()) {
            return; 
        }
        if (!this.mask.m_41619_()) {
            this.lastMaskForDome = this.mask.m_41777_();
        }
        this.domeAnimTimer = 80;
        // clientTick then sets alpha to timer / 80, so the first dismissal tick gives 79 / 80 and
        // it reaches 0 after 80 ticks.
        this.isDismissing = true;
        this.prevDomeAlpha = this.domeAlpha;
    }

    public TotemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TOTEM_POLE_BLOCK_ENTITY.get(), pos, state);
        // The position is added on construction as well as in onLoad and every tick, since the set
        // ignores duplicates.
        TRACKED_TOTEMS.add(pos);
    }

    public boolean hasMask() { return !this.mask.m_41619_(); }
    public ItemStack getMask() { return this.mask; }

    public void setMask(ItemStack mask) {
        this.mask = mask;
        // When m_5776_() is false this marks the entity changed and calls m_7260_ with the same
        // state as old and new and flag 3; otherwise it starts the dome for a non-empty mask or
        // dismisses it for an empty one.
        this.m_6596_();
        if (this.f_58857_ != null) {
            if (!this.f_58857_.m_5776_()) {
                this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            } else if (!mask.m_41619_()) {
                this.triggerDomeAppearance();
            } else {
                this.triggerDomeDismissal();
            }
        }
    }

    public ItemStack extractMask() {
        // The copy is taken before setMask replaces the field; with no mask this returns a copy of
        // an empty stack.
        ItemStack extracted = this.mask.m_41777_();
        this.setMask(ItemStack.f_41583_);
        return extracted;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The "Mask" key is written only for a non-empty mask; m_142466_ reads a missing key as an
        // empty mask.
        if (!this.mask.m_41619_()) {
            tag.m_128365_("Mask", this.mask.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The previous mask is kept so only a change between empty and non-empty triggers the
        // dome; swapping one mask for another triggers neither.
        ItemStack oldMask = this.mask;
        if (tag.m_128441_("Mask")) {
            this.mask = ItemStack.m_41712_(tag.m_128469_("Mask"));
        } else {
            this.mask = ItemStack.f_41583_;
        }
        
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            if (!this.mask.m_41619_() && oldMask.m_41619_()) {
                this.triggerDomeAppearance();
            } else if (this.mask.m_41619_() && !oldMask.m_41619_()) {
                this.triggerDomeDismissal();
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Reuses m_183515_, so this tag carries the same "Mask" key that handleUpdateTag passes
        // back through m_142466_.
        this.m_183515_(tag);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        this.m_142466_(tag);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag leaves the current mask untouched.
        if (pkt.m_131708_() != null) {
            this.m_142466_(pkt.m_131708_());
        }
    }

    /** Lowermost totem in the vertical stack. */
    public static BlockPos getColumnBase(Level level, BlockPos pos) {
        // Walks down with no limit while the block below is a TotemBlock; null inputs return pos
        // unchanged.
        if (level == null || pos == null) return pos;
        BlockPos base = pos;
        while (level.m_8055_(base.m_7495_()).m_60734_() instanceof TotemBlock) {
            base = base.m_7495_();
        }
        return base;
    }

    /**
     * Counts pos plus totem blocks above, then below, stopping at 5 in total; the upward scan uses
     * the budget first, so pos in the middle of a 7-high column with 3 above and 3 below gives 1 +
     * 3 + 1 = 5.
     */
    public static int getColumnHeight(Level level, BlockPos pos) {
        if (level == null || pos == null) return 1;
        int height = 1;
        BlockPos current = pos.m_7494_();
        while (height < 5 && level.m_8055_(current).m_60734_() instanceof TotemBlock) {
            height++;
            current = current.m_7494_();
        }
        current = pos.m_7495_();
        while (height < 5 && level.m_8055_(current).m_60734_() instanceof TotemBlock) {
            height++;
            current = current.m_7495_();
        }
        return height;
    }

    /**
     * Walks from the base upward counting masked entities; the result is at least 1, so columns
     * with zero or one mask both give 1 and the radius division never divides by zero.
     */
    public static int getColumnMaskCount(Level level, BlockPos pos) {
        if (level == null || pos == null) return 1;
        BlockPos base = getColumnBase(level, pos);
        int count = 0;
        BlockPos current = base;
        while (level.m_8055_(current).m_60734_() instanceof TotemBlock) {
            BlockEntity be = level.m_7702_(current);
            if (be instanceof TotemBlockEntity) {
                TotemBlockEntity totemBe = (TotemBlockEntity) be;
                if (totemBe.hasMask()) {
                    count++;
                }
            }
            current = current.m_7494_();
        }
        return Math.max(1, count);
    }

    /**
     * Integer division: height 3 with 2 masks gives 32 / 2 = 16, and height 1 with 5 masks gives
     * 16 / 5 = 3, raised to the floor of 8.
     */
    public static int calculateRadius(int height, int maskCount) {
        int h = Math.min(3, Math.max(1, height));
        int baseRadius = 16 + (h - 1) * 8;
        int m = Math.max(1, maskCount);
        if (m <= 1) {
            return baseRadius;
        }
        return Math.max(8, baseRadius / m);
    }

    /**
     * Same formula as calculateRadius but read from the world; a two-high column with one mask
     * gives 16 + 8 = 24.
     */
    public static int getAuraRadius(Level level, BlockPos pos) {
        int height = Math.min(3, getColumnHeight(level, pos));
        int baseRadius = 16 + (height - 1) * 8;
        int maskCount = getColumnMaskCount(level, pos);
        if (maskCount <= 1) {
            return baseRadius;
        }
        return Math.max(8, baseRadius / maskCount);
    }

    /**
     * Returns true if a masked totem column at {@code columnPos} (with radius
     * {@code ourRadius}) would overlap any other masked totem column among the tracked totems.
     */
    public static boolean wouldColumnOverlapWithOtherTotems(Level level, BlockPos columnPos,
            int ourRadius, @Nullable BlockPos ignorePos) {
        // Null inputs report no overlap.
        if (level == null || columnPos == null) return false;
        // Normalising to the base gives the same centre whichever block of the column is passed
        // in.
        BlockPos ourBase = getColumnBase(level, columnPos);
        int ourHeight = Math.min(3, getColumnHeight(level, ourBase));

        double ourCenterX = ourBase.m_123341_() + 0.5;
        // The centre sits half the capped height above the base, so a base at y 64 with height 2
        // gives y 65.0.
        double ourCenterY = ourBase.m_123342_() + (ourHeight * 0.5);
        double ourCenterZ = ourBase.m_123343_() + 0.5;

        // Unlike isInsideTotemAura, no loaded-chunk check is made on these positions before
        // reading their block state.
        for (BlockPos otherPos : TRACKED_TOTEMS) {
            // Skip totems in the same column
            if (otherPos.m_123341_() == ourBase.m_123341_()
                    && otherPos.m_123343_() == ourBase.m_123343_()) {
                continue;
            }
            // Skip the column we were explicitly told to ignore
            if (ignorePos != null
                    && otherPos.m_123341_() == ignorePos.m_123341_()
                    && otherPos.m_123343_() == ignorePos.m_123343_()) {
                continue;
            }

            // Verify the block is still a totem
            if (!(level.m_8055_(otherPos).m_60734_() instanceof TotemBlock)) {
                continue;
            }

            // Only consider the base of other columns to avoid checking a column more than once
            BlockPos otherBase = getColumnBase(level, otherPos);
            // Only a column's base continues, so each column is measured once; a column whose base
            // is not in TRACKED_TOTEMS is not measured.
            if (!otherPos.equals(otherBase)) {
                continue;
            }

            // Check if this column has a mask
            boolean otherHasMask = false;
            BlockPos checkPos = otherBase;
            // Stops at the first masked block; one mask anywhere in the column is enough.
            while (level.m_8055_(checkPos).m_60734_() instanceof TotemBlock) {
                BlockEntity checkBe = level.m_7702_(checkPos);
                if (checkBe instanceof TotemBlockEntity tbe && tbe.hasMask()) {
                    otherHasMask = true;
                    break;
                }
                checkPos = checkPos.m_7494_();
            }
            if (!otherHasMask) {
                continue;
            }

            int otherHeight = Math.min(3, getColumnHeight(level, otherBase));
            // The other column's radius comes from the world, while ourRadius is supplied by the
            // caller.
            int otherRadius = getAuraRadius(level, otherBase);

            double otherCenterX = otherBase.m_123341_() + 0.5;
            double otherCenterY = otherBase.m_123342_() + (otherHeight * 0.5);
            double otherCenterZ = otherBase.m_123343_() + 0.5;

            double dx = ourCenterX - otherCenterX;
            double dy = ourCenterY - otherCenterY;
            double dz = ourCenterZ - otherCenterZ;
            // The test is strict: two radius-16 auras overlap when their centres are 30 apart but
            // not when they are exactly 32 apart.
            double centerDist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Sphere overlap check: two spheres whose centers are closer than the sum of
            // their radii overlap.
            if (centerDist < (ourRadius + otherRadius)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInsideTotemAura(Level level, double px, double py, double pz, @Nullable Item maskItem) {
        if (level == null) return false;
        for (BlockPos totemPos : TRACKED_TOTEMS) {
            // Positions for which m_46749_ is false are skipped, and so are positions no longer
            // holding a TotemBlock.
            if (!level.m_46749_(totemPos)) {
                continue;
            }

            BlockState state = level.m_8055_(totemPos);
            if (!(state.m_60734_() instanceof TotemBlock)) {
                continue;
            }

            BlockEntity be = level.m_7702_(totemPos);
            if (be instanceof TotemBlockEntity totemBe && totemBe.hasMask()) {
                // With a non-null maskItem only totems holding that item count; null accepts any
                // mask.
                if (maskItem != null && !totemBe.getMask().m_150930_(maskItem)) {
                    continue;
                }
                int radius = getAuraRadius(level, totemPos);
                // The cast makes the square a double; distance is measured from this block's
                // centre, not the column centre used by the overlap check, and the test is
                // inclusive.
                double r2 = (double) radius * radius;
                double dx = px - (totemPos.m_123341_() + 0.5);
                double dy = py - (totemPos.m_123342_() + 0.5);
                double dz = pz - (totemPos.m_123343_() + 0.5);
                if ((dx * dx) + (dy * dy) + (dz * dz) <= r2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInsideTotemAura(Level level, BlockPos pos, @Nullable Item maskItem) {
        if (pos == null) {
            return false;
        }
        // A block position is tested at its centre, offset by 0.5 on each axis.
        return isInsideTotemAura(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, maskItem);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TotemBlockEntity be) {
        // Re-adding every tick restores the position if it was removed while the entity stayed
        // ticking.
        TRACKED_TOTEMS.add(pos);
        // An unmasked totem leaves CLIENT_ACTIVE_TOTEMS and applies nothing.
        if (!be.hasMask()) {
            CLIENT_ACTIVE_TOTEMS.remove(pos);
            return;
        }

        CLIENT_ACTIVE_TOTEMS.add(pos);

        // Creeper mask: every tick, clear creeper targets and stop them from swelling.
        if (be.getMask().m_150930_(ModItems.CREEPER_MASK.get())) {
            // This creeper pass runs every tick, ahead of the 20-step gate below; the cube of
            // half-width r is narrowed by the predicate to the sphere of radius r.
            int r = getAuraRadius(level, pos);
            double r2 = (double) r * r;
            Vec3 cnt = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            AABB bb = new AABB(cnt.f_82479_ - r, cnt.f_82480_ - r, cnt.f_82481_ - r,
                               cnt.f_82479_ + r, cnt.f_82480_ + r, cnt.f_82481_ + r);
            List<Creeper> creepers = level.m_6443_(Creeper.class, bb,
                    creeper -> creeper.m_20238_(cnt) <= r2 && creeper.m_6084_());
            for (Creeper cr : creepers) {
                if (cr.m_5448_() != null) {
                    // Any Throwable from m_6710_(null) is swallowed so one creeper cannot stop the
                    // loop.
                    try {
                        cr.m_6710_(null);
                    } catch (Throwable ignored) {
                    }
                }
                // Every creeper in range gets -1 each tick, not only those that had a target.
                cr.m_32283_(-1);
            }
        }

        // Everything below runs only when m_46467_() is a multiple of 20; effect durations of 100
        // and 220 exceed that spacing, so repeated refreshes overlap.
        if (level.m_46467_() % 20 != 0) return;

        ItemStack mask = be.getMask();
        int radius = getAuraRadius(level, pos);
        double r2 = radius * radius;

        Vec3 center = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);

        // Players are also LivingEntity, so they appear in both lists; each branch filters by
        // type.
        List<Player> nearbyPlayers = level.m_6443_(Player.class, area, p -> p.m_20238_(center) <= r2 && p.m_6084_());
        List<LivingEntity> nearbyLiving = level.m_6443_(LivingEntity.class, area, e -> e.m_20238_(center) <= r2 && e.m_6084_());

        // Only the first matching mask branch runs, so each mask item selects exactly one effect
        // set.
        if (mask.m_150930_(ModItems.OWL_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, true));
            }
            for (LivingEntity e : nearbyLiving) {
                if (e instanceof Monster) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false, true));
                }
            }
        } else if (mask.m_150930_(ModItems.DIVER_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19592_, 220, 0, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 220, 0, false, false, true));
            }
        } else if (mask.m_150930_(ModItems.FIRE_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 220, 0, false, false, true));
            }
            for (LivingEntity e : nearbyLiving) {
                if (e instanceof Monster) {
                    e.m_20254_(4);
                }
            }
        } else if (mask.m_150930_(ModItems.SPEED_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 220, 0, false, false, true));
            }
        } else if (mask.m_150930_(ModItems.CREEPER_MASK.get())) {
            for (LivingEntity e : nearbyLiving) {
                // The creeper mask clears targets again on this slower pass, on top of the
                // per-tick pass above.
                if (e instanceof Creeper creeper) {
                    creeper.m_6710_(null);
                }
            }
        } else if (mask.m_150930_(ModItems.HEALING_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, false, true));
                // Inside the 20-step gate, this multiple of 100 fires on every fifth pass.
                if (level.m_46467_() % 100 == 0) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 10, 0, false, false, false));
                    p.m_5634_(1.0F);
                }
            }
        } else if (mask.m_150930_(ModItems.MINER_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, true));
            }
        } else if (mask.m_150930_(ModItems.WARRIOR_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 220, 0, false, false, true));
            }
            for (LivingEntity e : nearbyLiving) {
                if (e instanceof Monster) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false, true));
                }
            }
        } else if (mask.m_150930_(ModItems.EGO_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 220, 1, false, false, true));
            }
            for (LivingEntity e : nearbyLiving) {
                if (e instanceof Monster monster) {
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, false, true));
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false, true));
                    // Multiples of 40 pass on every second gated pass; the particles are sent only
                    // when level is a ServerLevel.
                    if (level.m_46467_() % 40 == 0) {
                        monster.m_6469_(level.m_269111_().m_269425_(), 2.0F);
                        if (level instanceof ServerLevel serverLevel) {
                            serverLevel.m_8767_(ParticleTypes.f_235898_, monster.m_20185_(), monster.m_20186_() + 0.8, monster.m_20189_(), 4, 0.2, 0.2, 0.2, 0.02);
                        }
                    }
                }
            }
        } else if (mask.m_150930_(ModItems.PUPPETEER_MASK.get())) {
            for (LivingEntity e : nearbyLiving) {
                // Only the three doll entity types are affected; players get nothing from this
                // mask.
                if (e instanceof WoodenDollEntity || e instanceof CopperDollEntity || e instanceof ClayDollEntity) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 220, 1, false, false, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 220, 1, false, false, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 220, 0, false, false, true));
                }
            }
        } else if (mask.m_150930_(ModItems.PUPPET_MASK.get())) {
            for (LivingEntity e : nearbyLiving) {
                // Only wooden dolls whose isDormantPlayerBody returns true are affected.
                if (e instanceof WoodenDollEntity wDoll && wDoll.isDormantPlayerBody()) {
                    wDoll.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 220, 3, false, false, true));
                    wDoll.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, false, true));
                }
            }
        } else if (mask.m_150930_(ModItems.BLOOD_PUPPET_MASK.get())) {
            // Each monster takes 1.5 per pass; every player in range then receives min(3.0,
            // drained * 0.5), so 4 monsters give 2.0 and 8 or more give the cap of 3.0.
            if (level.m_46467_() % 40 == 0) {
                int drained = 0;
                for (LivingEntity e : nearbyLiving) {
                    if (e instanceof Monster) {
                        e.m_6469_(level.m_269111_().m_269425_(), 1.5F);
                        drained++;
                    }
                }
                if (drained > 0 && !nearbyPlayers.isEmpty()) {
                    for (Player p : nearbyPlayers) {
                        p.m_5634_(Math.min(3.0F, drained * 0.5F));
                    }
                }
            }
        } else if (mask.m_150930_(ModItems.DEAD_MASK.get())) {
            for (LivingEntity e : nearbyLiving) {
                if (e instanceof Monster monster) {
                    // Only monsters whose m_6336_ equals MobType.f_21641_ and that currently have
                    // a target are cleared.
                    if (monster.m_6336_() == MobType.f_21641_) {
                        if (monster.m_5448_() != null) {
                            try { monster.m_6710_(null); } catch (Throwable ignored) {}
                        }
                    }
                }
            }
        } else if (mask.m_150930_(ModItems.WANDERER_MASK.get())) {
            for (Player p : nearbyPlayers) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 220, 1, false, false, true));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 220, 0, false, false, true));
            }
            for (LivingEntity e : nearbyLiving) {
                // Endermen are checked before the general Monster case, so they lose their target
                // and get m_6703_(null) instead of being pushed.
                if (e instanceof EnderMan enderman) {
                    if (enderman.m_5448_() != null) {
                        try { enderman.m_6710_(null); } catch (Throwable ignored) {}
                    }
                    enderman.m_6703_(null);
                } else if (e instanceof Monster monster) {
                    monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false, true));
                    // The push points from the centre to the monster, normalised to length 0.35,
                    // and an upward 0.12 is added to the monster's existing velocity.
                    Vec3 push = monster.m_20182_().m_82546_(center).m_82541_().m_82490_(0.35);
                    monster.m_20256_(monster.m_20184_().m_82520_(push.f_82479_, 0.12, push.f_82481_));
                    monster.f_19864_ = true;
                }
            }
            List<ItemEntity> items = level.m_6443_(ItemEntity.class, area, it -> it.m_20238_(center) <= r2 && it.m_6084_());
            for (ItemEntity item : items) {
                Vec3 pull = center.m_82546_(item.m_20182_()).m_82541_().m_82490_(0.12);
                // Items keep 70% of their velocity and gain a 0.12 pull toward the centre plus a
                // 0.03 lift.
                item.m_20256_(item.m_20184_().m_82490_(0.7).m_82520_(pull.f_82479_, 0.03, pull.f_82481_));
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TotemBlockEntity be) {
        TRACKED_TOTEMS.add(pos);
        // The previous values are saved before any update so both fields describe consecutive
        // ticks.
        be.prevVisualRadius = be.visualRadius;
        be.prevDomeAlpha = be.domeAlpha;

        // Restart the dome animation whenever the column height or mask count changes,
        // so the dome resizes to the new aura radius.
        int currentHeight = getColumnHeight(level, pos);
        int currentMaskCount = getColumnMaskCount(level, pos);
        
        if (be.hasMask() && (currentHeight != be.lastRecordedHeight
                || currentMaskCount != be.lastRecordedMaskCount)) {
            be.lastRecordedHeight = currentHeight;
            be.lastRecordedMaskCount = currentMaskCount;
            // 140 skips the start of the fade-in: the next tick gives alpha (160 - 139) / 50 =
            // 0.42, and the radius is not reset, so the dome morphs from its current size.
            be.domeAnimTimer = 140;
            be.isDismissing = false;
        }

        if (be.domeAnimTimer > 0) {
            be.domeAnimTimer--;
            if (!be.isDismissing) {
                // Morph progressively from the current radius to the target radius
                float targetRadius = getAuraRadius(level, pos);
                if (be.visualRadius < targetRadius) {
                    float diff = targetRadius - be.visualRadius;
                    // The step is 4.5% of the gap with a floor of 0.16, clamped at the target;
                    // growing from 0 to 16 gives 0.72 first, while a gap of 2 gives the 0.16
                    // floor.
                    be.visualRadius += Math.max(0.16f, diff * 0.045f);
                    if (be.visualRadius > targetRadius) be.visualRadius = targetRadius;
                } else if (be.visualRadius > targetRadius) {
                    float diff = be.visualRadius - targetRadius;
                    be.visualRadius -= Math.max(0.16f, diff * 0.045f);
                    if (be.visualRadius < targetRadius) be.visualRadius = targetRadius;
                }
                
                // Timer 160 to 101 fades alpha in over about 50 ticks, 100 to 61 holds full alpha,
                // and 60 down to 0 fades out as timer / 60.
                if (be.domeAnimTimer > 100) {
                    be.domeAlpha = Math.min(1.0f, (160 - be.domeAnimTimer) / 50.0f);
                } else if (be.domeAnimTimer > 60) {
                    be.domeAlpha = 1.0f;
                } else {
                    be.domeAlpha = be.domeAnimTimer / 60.0f;
                }
            } else {
                be.domeAlpha = be.domeAnimTimer / 80.0f;
                // Expand outward during dismissal so the dome "blasts" away
                be.visualRadius += 0.04f;
            }
        } else {
            be.domeAlpha = 0.0f;
            // With a mask the radius is kept at 0 alpha, so a later restart morphs from that size
            // instead of growing from zero.
            if (!be.hasMask()) {
                be.visualRadius = 0.0f;
            }
        }

        // No particles are spawned when the totem is unmasked and the dome is invisible; a masked
        // totem still emits them at zero alpha.
        if (!be.hasMask() && be.domeAlpha <= 0.0f) return;

        // A 35% chance per tick, placed within 0.3 of the block centre horizontally and 0.2 around
        // y + 0.6.
        if (level.f_46441_.m_188501_() < 0.35f) {
            ItemStack mask = be.getMask();
            double px = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double py = pos.m_123342_() + 0.6 + (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double pz = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.6;

            if (mask.m_150930_(ModItems.FIRE_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123744_, px, py, pz, 0.0, 0.02, 0.0);
            } else if (mask.m_150930_(ModItems.DIVER_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123769_, px, py, pz, 0.0, 0.04, 0.0);
            } else if (mask.m_150930_(ModItems.HEALING_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123748_, px, py, pz, 0.0, 0.02, 0.0);
            } else if (mask.m_150930_(ModItems.OWL_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123746_, px, py, pz, 0.0, 0.02, 0.0);
                // Combined with the 35% roll this marks each monster in range on about 8.75% of
                // ticks, at a random height scaled by m_20206_().
                if (level.f_46441_.m_188501_() < 0.25f) {
                    int r = getAuraRadius(level, pos);
                    double r2 = (double) r * r;
                    Vec3 cnt = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    AABB bb = new AABB(cnt.f_82479_ - r, cnt.f_82480_ - r, cnt.f_82481_ - r,
                                       cnt.f_82479_ + r, cnt.f_82480_ + r, cnt.f_82481_ + r);
                    List<Monster> monsters = level.m_6443_(Monster.class, bb, monster -> monster.m_20238_(cnt) <= r2 && monster.m_6084_());
                    for (Monster m : monsters) {
                        level.m_7106_(ParticleTypes.f_175827_,
                                m.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 0.8,
                                m.m_20186_() + level.f_46441_.m_188500_() * m.m_20206_(),
                                m.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 0.8,
                                0.0, 0.02, 0.0);
                    }
                }
            } else if (mask.m_150930_(ModItems.SPEED_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123796_, px, py, pz, 0.0, 0.02, 0.0);
            } else if (mask.m_150930_(ModItems.BLOOD_PUPPET_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123784_, px, py, pz, 0.0, 0.02, 0.0);
            } else if (mask.m_150930_(ModItems.WANDERER_MASK.get()) || mask.m_150930_(ModItems.DEAD_MASK.get())) {
                level.m_7106_(ParticleTypes.f_123789_, px, py, pz, 0.0, 0.02, 0.0);
            } else {
                // Any mask without its own case lands here, including the empty mask during a
                // dismissal.
                level.m_7106_(ParticleTypes.f_123809_, px, py, pz, 0.0, 0.03, 0.0);
            }
        }
    }
}
