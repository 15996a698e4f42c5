/*
 * A heavier WoodenDollEntity variant with its own attributes, damage scaling, lightning behaviour,
 * drop item, sounds and repair items. Without the kinetic_core upgrade, m_8107_ runs the parent
 * tick and then damps movement while any of three fluid checks holds. On the server side it can
 * also spawn a LightningBolt at the doll when both m_46470_ and m_45527_ pass. m_8038_ receives a
 * ServerLevel and a LightningBolt and calls m_5634_ with m_21233_ while a temporary
 * IsRepairHealing flag is set. Death drops and repair hooks follow the same pattern as the clay
 * variant.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class CopperDollEntity extends WoodenDollEntity {

    public CopperDollEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22285_, 2.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22279_, 0.21)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!hasUpgrade("kinetic_core")) {
            // Any one of m_20069_, m_20072_ or m_5842_ is enough. The first and third components
            // shrink to 60% per tick. The second becomes the lower of -0.35 and its value minus
            // 0.15: 0.2 becomes -0.35, and -0.5 becomes -0.65.
            if (this.m_20069_() || this.m_20072_() || this.m_5842_()) {
                // Severe hydrodynamic resistance: Copper dolls are dense and struggle to move in water or fluids.
                this.m_20334_(this.m_20184_().f_82479_ * 0.6, Math.min(-0.35, this.m_20184_().f_82480_ - 0.15), this.m_20184_().f_82481_ * 0.6);
            }
        }
        
        // This runs only when m_5776_ is false and both level checks pass at the doll's block
        // position m_20183_.
        if (!this.m_9236_().m_5776_() && this.m_9236_().m_46470_() && this.m_9236_().m_45527_(this.m_20183_())) {
            // Natural conductor logic: Periodically attracts lightning in thunderstorms.
            if (this.f_19797_ % 240 == 0 && this.f_19796_.m_188501_() < 0.08f) {
                // Reached only on ticks where f_19797_ is a multiple of 240 and a random float is
                // under 0.08, an 8% chance per qualifying tick. The created bolt may be null, so
                // it is checked before being moved to m_20182_ and added with m_7967_.
                if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    LightningBolt bolt = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(sl);
                    if (bolt != null) {
                        bolt.m_20219_(this.m_20182_());
                        sl.m_7967_(bolt);
                    }
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268745_)) return false;
        // Sources carrying f_268415_ are halved, so 6 becomes 3. Unlike the clay variant, there is
        // no f_268549_ multiplier.
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            amount *= 0.5F; 
        }
        // As in the clay variant, the parent's result is returned after the first and third
        // components of m_20184_ are zeroed.
        boolean result = super.m_6469_(source, amount);
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        return result;
    }

    @Override
    public void m_8038_(ServerLevel serverLevel, LightningBolt lightningBolt) {
        // Absorbs the lightning strike to self-repair, flagged as a repair heal as in m_6071_.
        this.getPersistentData().m_128379_("IsRepairHealing", true);
        // IsRepairHealing is set just before m_5634_ and removed right after, so the flag is
        // present only for that one call and does not linger on later heals.
        this.m_5634_(this.m_21233_());
        this.getPersistentData().m_128473_("IsRepairHealing");
        
        // Storm sound effects.
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.WEATHER, 1.0f, 1.0f);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12521_, SoundSource.WEATHER, 1.2f, 1.4f);

        // Electric spark particles.
        for (int i = 0; i < 30; i++) {
            // Thirty separate calls each send one particle with its own three random spreads,
            // computed as (r - 0.5) × 0.8, so the sparks do not share a single offset.
            serverLevel.m_8767_(ParticleTypes.f_175830_, 
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8, 0.1);
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // This matches the clay drop logic except that the item comes from ModItems.COPPER_DOLL.
        if (!this.getPersistentData().m_128471_("IsDormantPlayerBody")) {
            ItemStack droppedDoll = new ItemStack(ModItems.COPPER_DOLL.get());
            List<String> upgs = this.getUpgrades();
            if (!upgs.isEmpty()) {
                ListTag listTag = new ListTag();
                for (String u : upgs) listTag.add(StringTag.m_129297_(u));
                droppedDoll.m_41784_().m_128365_("DollUpgrades", listTag);
            }
            droppedDoll.m_41784_().m_128405_("DollPose", this.getPoseIndex());
            this.m_19983_(droppedDoll);
        }
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource s) { return net.minecraft.sounds.SoundEvents.f_144120_; }
    @Override protected net.minecraft.sounds.SoundEvent m_5592_() { return net.minecraft.sounds.SoundEvents.f_144117_; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) { this.m_5496_(net.minecraft.sounds.SoundEvents.f_144118_, 0.15F, 1.0F); }

    @Override
    public boolean isRepairItem(ItemStack stack) {
        return (stack.m_150930_(Items.f_151052_) || stack.m_150930_(Items.f_151000_) || 
                stack.m_150930_(Items.f_151004_));
    }

    @Override
    public float getRepairValue(ItemStack stack) {
        // Two of the accepted items restore 30 and the third restores 8; 0 is returned only for
        // stacks that isRepairItem would reject.
        if (stack.m_150930_(Items.f_151000_) || stack.m_150930_(Items.f_151004_)) return 30.0F;
        if (stack.m_150930_(Items.f_151052_)) return 8.0F;
        return 0.0F;
    }

    @Override
    public void playRepairEffects() {
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_144119_, 1.0F, 1.0F);
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_11671_, 0.4F, 1.4F);
        // Repair particles use Blocks.f_152504_ and are spawned only on a ServerLevel, with the
        // same count and spread as the clay variant.
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152504_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 1, this.m_20189_(), 15, 0.3, 0.4, 0.3, 0.05);
        }
    }
}
