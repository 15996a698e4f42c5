/*
 * A WoodenDollEntity variant with its own attribute values, damage scaling by damage-type tag,
 * drop item, sounds and repair items. m_6469_ rescales each incoming amount before the parent
 * handles it. m_8107_ runs the parent tick first and then adjusts the m_20184_ vector. On death,
 * m_7472_ copies the doll's upgrade list and pose index into the dropped item's tag, so the item
 * carries them. Repair is handled by isRepairItem, getRepairValue and playRepairEffects.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClayDollEntity extends WoodenDollEntity {

    public ClayDollEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources with the f_268745_ tag are refused outright: returning false skips the super
        // call, so neither damage nor the velocity change below happens.
        if (source.m_269533_(DamageTypeTags.f_268745_)) return false;
        
        // The tag checks are not exclusive, so a source tagged both f_268549_ and f_268415_ is
        // scaled by 2.5 × 1.5 = 3.75; for example, 4 becomes 15.
        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            amount *= 2.5F;
            m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11983_, SoundSource.NEUTRAL, 1.2f, 0.8f);
            m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12442_, SoundSource.NEUTRAL, 1.2f, 1.0f);
        }
        
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            amount *= 1.5F; 
        }
        
        // The scaled amount goes to the parent; whatever it returns, the first and third
        // components of m_20184_ are then zeroed and only the second is kept.
        boolean result = super.m_6469_(source, amount);
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        return result;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Skipped when the kinetic_core upgrade is present; otherwise it is applied on every tick
        // while m_20069_ holds, so it compounds: after three ticks with no other change, the
        // vector is 0.85³ ≈ 0.61 of its start.
        if (!hasUpgrade("kinetic_core")) {
            if (this.m_20069_()) {
                this.m_20256_(this.m_20184_().m_82490_(0.85)); // Rapid swim drag
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        super.m_7472_(source, looting, hitByPlayer);
        // A doll item is dropped only when the IsDormantPlayerBody flag in persistent data is not
        // set.
        if (!this.getPersistentData().m_128471_("IsDormantPlayerBody")) {
            ItemStack droppedDoll = new ItemStack(ModItems.CLAY_DOLL.get());
            List<String> upgs = this.getUpgrades();
            // An empty upgrade list writes no DollUpgrades tag at all, whereas DollPose is written
            // on every drop.
            if (!upgs.isEmpty()) {
                ListTag listTag = new ListTag();
                for (String u : upgs) listTag.add(StringTag.m_129297_(u));
                droppedDoll.m_41784_().m_128365_("DollUpgrades", listTag);
            }
            droppedDoll.m_41784_().m_128405_("DollPose", this.getPoseIndex());
            this.m_19983_(droppedDoll);
        }
    }

    @Override protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource s) { return net.minecraft.sounds.SoundEvents.f_12446_; }
    @Override protected net.minecraft.sounds.SoundEvent m_5592_() { return net.minecraft.sounds.SoundEvents.f_12442_; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) { this.m_5496_(net.minecraft.sounds.SoundEvents.f_12450_, 0.15F, 1.0F); }

    @Override
    public boolean isRepairItem(ItemStack stack) {
        return (stack.m_150930_(Items.f_42460_) || stack.m_150930_(Items.f_42461_) || 
                stack.m_150930_(Items.f_41995_) || stack.m_150930_(Items.f_42199_));
    }

    @Override
    public float getRepairValue(ItemStack stack) {
        // Two of the accepted items restore 15 and the other two restore 5; the 0 fallback cannot
        // be reached by a stack that passes isRepairItem, since both methods check the same four
        // items.
        if (stack.m_150930_(Items.f_41995_) || stack.m_150930_(Items.f_42199_)) return 15.0F;
        if (stack.m_150930_(Items.f_42460_) || stack.m_150930_(Items.f_42461_)) return 5.0F;
        return 0.0F;
    }

    @Override
    public void playRepairEffects() {
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_12447_, 1.0F, 1.1F);
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_144094_, 0.8F, 1.2F);
        // Particles are spawned only when the level is a ServerLevel: 15 block particles of
        // Blocks.f_50076_, with the second coordinate raised by 1 and a spread of 0.3, 0.4, 0.3.
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50076_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 1, this.m_20189_(), 15, 0.3, 0.4, 0.3, 0.05);
        }
    }
}
