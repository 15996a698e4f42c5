/*
 * A masked mob that roams and cycles through chores. The chore is a synchronized integer. On the
 * server the chore-switch goal sets it through setChore, which also swaps the held item; it is
 * saved and loaded with the entity, and the client reads it to choose particles. When hurt on the
 * server it hops to a nearby spot, and on death it drops a mask.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class JoyShadowEntity extends PathfinderMob {

    /**
     * Chore codes stored in DATA_CHORE; the switch goal only picks 1 to 5, so CHORE_IDLE appears
     * only through a direct setChore call or saved data.
     */
    public static final int CHORE_IDLE = 0;
    public static final int CHORE_SWEEPING = 1;
    public static final int CHORE_READING = 2;
    public static final int CHORE_INSPECTING = 3;
    public static final int CHORE_PONDERING = 4;
    public static final int CHORE_TENDING = 5;

    /**
     * Registered against this class so the server's value reaches clients, whose particle choice
     * depends on it.
     */
    private static final EntityDataAccessor<Integer> DATA_CHORE =
            SynchedEntityData.m_135353_(JoyShadowEntity.class, EntityDataSerializers.f_135028_);

    public JoyShadowEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.f_21364_ = 15; // Experience reward

        // 1. Create the mask stack
        ItemStack mask = new ItemStack(ModItems.JOY_MASK.get());

        // 2. Set the item in the head slot
        this.m_8061_(EquipmentSlot.HEAD, mask);

        // 3. Prevent the mask from falling off
        this.m_21409_(EquipmentSlot.HEAD, 0.0f);

        // 4. Store a copy of it in persistent data
        this.getPersistentData().m_128365_("DollMask", mask.m_41739_(new CompoundTag()));

        // The door flag is only set when the navigation is a ground navigator; any other type
        // skips it.
        if (this.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_26477_(true); // Can open and walk through doors
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The default chore is sweeping, written straight into synced data rather than through
        // setChore, so no broom is equipped until the first switch.
        this.f_19804_.m_135372_(DATA_CHORE, CHORE_SWEEPING);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Chore", this.getChore());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tags without the key keep the default; the value bypasses setChore, so no item swap runs
        // on load.
        if (tag.m_128441_("Chore")) {
            this.f_19804_.m_135381_(DATA_CHORE, tag.m_128451_("Chore"));
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 35.0)
                .m_22268_(Attributes.f_22279_, 0.26) // Brisk movement
                .m_22268_(Attributes.f_22284_, 4.0)  // Armor
                .m_22268_(Attributes.f_22277_, 32.0); // Decent tracking range
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new JoyActiveRoamGoal(this, 1.0D));
        // Both roaming goals claim movement, so the custom roam at priority 1 takes precedence
        // over this stroll whenever it starts a path.
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.9D, 15.0F));
        this.f_21345_.m_25352_(3, new JoyChoreSwitchGoal(this)); // Cycles through chores
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F, 0.05F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    public int getChore() {
        return this.f_19804_.m_135370_(DATA_CHORE);
    }

    public void setChore(int chore) {
        // Any integer is stored; only 1, 2, 3 and 5 give a held item, while idle, pondering and
        // out-of-range values clear the main hand.
        this.f_19804_.m_135381_(DATA_CHORE, chore);

        // Equip or swap working items based on their chore status
        switch (chore) {
            case CHORE_SWEEPING -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_271356_));
            case CHORE_READING -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42517_));
            case CHORE_INSPECTING -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_151059_));
            case CHORE_TENDING -> this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42574_));
            default -> this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        if (this.m_9236_().f_46443_) {
            int chore = this.getChore();

            // Sweeping particles appear whenever the walk-animation check passes, and otherwise on
            // about one tick in six, within ±0.2 blocks of the feet.
            if (chore == CHORE_SWEEPING && (this.f_267362_.m_267780_() || this.f_19796_.m_188503_(6) == 0)) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                        this.m_20186_() + 0.1D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                        0D, 0.02D, 0D);
            } else if (chore == CHORE_READING && this.f_19796_.m_188503_(8) == 0) {
                // Reading gives about one tick in eight a particle 1.2 to 1.6 blocks up, within
                // ±0.3 blocks, rising at 0.05.
                this.m_9236_().m_7106_(ParticleTypes.f_123809_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                        this.m_20186_() + 1.2D + this.f_19796_.m_188500_() * 0.4D,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.6D,
                        0D, 0.05D, 0D);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Effects run only when the parent accepted the damage and only on the server; otherwise
        // the parent's result is returned unchanged.
        boolean hurt = super.m_6469_(source, amount);

        if (hurt && !this.m_9236_().f_46443_) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.2F, 1.4F);
            this.teleportRandomly();
        }

        return hurt;
    }

    private void teleportRandomly() {
        // Up to 16 tries: X and Z shift by up to ±6 blocks, Y by a whole number from -2 to 2
        // (nextInt(5) - 2). E.g. from x=100, a random 0.9 gives 100 + 0.4 × 12 = 104.8. If no try
        // passes the block checks, the mob stays put.
        for(int i = 0; i < 16; ++i) {
            double tx = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 12.0D;
            double ty = this.m_20186_() + (double)(this.f_19796_.m_188503_(5) - 2);
            double tz = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 12.0D;
            BlockPos blockpos = BlockPos.m_274561_(tx, ty, tz);

            // The candidate cell and the one beneath it must both pass their block-state checks;
            // the raw double coordinates are used, not the block centre.
            if (this.m_9236_().m_8055_(blockpos).m_60795_() && this.m_9236_().m_8055_(blockpos.m_7495_()).m_280296_()) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    // Spawned before moving, so the first burst marks the old position and the
                    // second the new one, both one block up.
                    sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), 10, 0.2, 0.4, 0.2, 0.02);
                    sl.m_8767_(ParticleTypes.f_123765_, tx, ty + 1.0D, tz, 10, 0.2, 0.4, 0.2, 0.02);
                }
                this.m_6021_(tx, ty, tz);
                break;
            }
        }
    }

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        if (!this.m_9236_().f_46443_) {
            // Drop the Mask item
            this.m_19983_(new ItemStack(ModItems.JOY_MASK.get()));
        }
    }

    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_215671_; }
    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) { return SoundEvents.f_215675_; }
    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_215672_; }

    public static class JoyActiveRoamGoal extends Goal {
        private final JoyShadowEntity entity;
        private final double speed;
        private double wantedX;
        private double wantedY;
        private double wantedZ;

        public JoyActiveRoamGoal(JoyShadowEntity entity, double speed) {
            this.entity = entity;
            this.speed = speed;
            // Claiming the movement flag keeps other movement goals from running while this one is
            // active.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Picks a spot when navigation reports finished, and otherwise on about one check in
            // thirty even mid-path; the spot is within 14 blocks horizontally and 4 vertically,
            // and a null result means no move this time.
            if (this.entity.m_21573_().m_26571_() || this.entity.m_217043_().m_188503_(30) == 0) {
                Vec3 target = DefaultRandomPos.m_148403_(this.entity, 14, 4);
                if (target != null) {
                    this.wantedX = target.f_82479_;
                    this.wantedY = target.f_82480_;
                    this.wantedZ = target.f_82481_;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Lasts until navigation reports finished, so the path started below sets the goal's
            // lifetime.
            return !this.entity.m_21573_().m_26571_();
        }

        @Override
        public void m_8056_() {
            // Uses the coordinates stored by the last successful m_8036_ call.
            this.entity.m_21573_().m_26519_(wantedX, wantedY, wantedZ, this.speed);
        }
    }

    public static class JoyChoreSwitchGoal extends Goal {
        private final JoyShadowEntity entity;
        /**
         * Counts goal ticks and is never reset; the modulo checks below key off it, so a new chore
         * is chosen every 140 counts.
         */
        private int timer = 0;

        /**
         * No control flags are set, so this goal runs alongside the movement and look goals
         * without blocking them.
         */
        public JoyChoreSwitchGoal(JoyShadowEntity entity) {
            this.entity = entity;
        }

        @Override
        public boolean m_8036_() { return true; }

        @Override
        public void m_8037_() {
            this.timer++;

            if (this.timer % 140 == 0) {
                // Pick a random chore from 1 to 5
                int nextChore = this.entity.m_217043_().m_188503_(5) + 1;
                // nextInt(5) + 1 yields 1 to 5, so idle is never chosen, and repeating the current
                // chore just re-equips its item.
                this.entity.setChore(nextChore);
            }

            int chore = this.entity.getChore();
            if (chore == CHORE_SWEEPING && this.timer % 18 == 0) {
                // Every 18 counts while sweeping it swings the main hand, and about half of those
                // swings also play a sound.
                this.entity.m_6674_(InteractionHand.MAIN_HAND);
                if (this.entity.m_217043_().m_188499_()) {
                    this.entity.m_9236_().m_5594_(null, this.entity.m_20183_(), SoundEvents.f_12335_, SoundSource.NEUTRAL, 0.5F, 1.3F);
                }
            } else if (chore == CHORE_PONDERING && this.timer % 40 == 0) {
                // Every 40 counts while pondering it adds or subtracts 25 degrees from the current
                // head rotation, so turns accumulate.
                this.entity.m_5616_(this.entity.m_6080_() + (this.entity.m_217043_().m_188499_() ? 25.0F : -25.0F));
            } else if (chore == CHORE_READING && this.timer % 50 == 0) {
                // Every 50 counts while reading it sets a fixed 20-degree rotation; inspecting and
                // tending have no timed action here.
                this.entity.m_146926_(20.0F);
            }
        }
    }
}
