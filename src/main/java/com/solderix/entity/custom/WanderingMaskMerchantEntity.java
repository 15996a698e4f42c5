/*
 * Customises a WanderingTrader: it gets its own attributes, goal list, voice sounds and particle
 * effects, and a trade list paid in souls. Interacting with it fills the offers if they are empty,
 * then opens trading from the ServerLevel side with a custom title and sounds. m_7604_ rebuilds
 * the list each time it runs: five fixed doll and mask trades, four to six distinct randomly
 * priced rune trades, and usually a single-use ticket trade. Damage from one mob type is refused
 * outright, while accepted hits produce particles and cries on the server.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public class WanderingMaskMerchantEntity extends WanderingTrader {
    public WanderingMaskMerchantEntity(EntityType<? extends WanderingTrader> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        this.m_35891_(24000);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Builds on Mob.m_21552_() and overrides three attribute values; these are used when the
        // entity type's attributes are registered.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D) // More health than regular traders
                .m_22268_(Attributes.f_22279_, 0.5D)
                .m_22268_(Attributes.f_22277_, 48.0D);
    }

    @Override
    public boolean m_6914_(LevelReader pLevel) {
        return true;
    }

    @Override
    public boolean m_6785_(double pDistanceToClosestPlayer) {
        return false;
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers win when goals compete; both trading goals share priority 1, so
        // they run together and come before wandering or looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TradeWithPlayerGoal(this));
        this.f_21345_.m_25352_(1, new LookAtTradingPlayerGoal(this));
        this.f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, 0.5D));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.45D));
        this.f_21345_.m_25352_(6, new InteractGoal(this, Player.class, 8.0F, 0.02F));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Mob.class, 8.0F));
    }

    @Override
    public void m_8107_() {
        // The check runs after the parent logic, so this reset applies on top of anything the
        // parent call set during the same tick.
        super.m_8107_();
        if (this.m_20145_()) {
            this.m_6842_(false);
            this.m_21195_(MobEffects.f_19609_);
        }
    }

    @Override
    public float m_6100_() {
        // Low voice with a slightly randomized pitch
        return 0.5f + this.f_19796_.m_188501_() * 0.12f;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12549_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource pDamageSource) {
        return SoundEvents.f_12552_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12550_;
    }

    @Override
    protected SoundEvent m_6068_(boolean pIsUpdated) {
        // The flag picks between two fixed sounds.
        return pIsUpdated ? SoundEvents.f_12549_ : SoundEvents.f_12048_;
    }

    @Override
    public net.minecraft.sounds.SoundEvent m_7596_() {
        return SoundEvents.f_12549_;
    }

    @Override
    public boolean m_6469_(DamageSource pSource, float pAmount) {
        // Hits whose attacker is a LivingEntity of MobType.f_21641_ return false before super, so
        // they deal no damage and produce no effects; attackers that are not LivingEntity go
        // through normally.
        if (pSource.m_7639_() instanceof LivingEntity && ((LivingEntity) pSource.m_7639_()).m_6336_() == MobType.f_21641_) {
            return false;
        }
        boolean result = super.m_6469_(pSource, pAmount);
        // Effects play only when super accepted the hit and the level is a ServerLevel, so blocked
        // or refused damage stays silent.
        if (result && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            // Particles when struck
            sl.m_8767_(ParticleTypes.f_123760_, 
                m_20185_(), m_20186_() + 1.0, m_20189_(), 
                25, 0.3, 0.5, 0.3, 0.2);
            sl.m_8767_(ParticleTypes.f_235898_, 
                m_20185_(), m_20186_() + 1.0, m_20189_(), 
                15, 0.2, 0.3, 0.2, 0.05);
            
            // Distorted cries
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), 
                    SoundEvents.f_12549_, 
                    m_5720_(), 1.2f, 0.5f);
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), 
                    SoundEvents.f_12051_, 
                    m_5720_(), 0.9f, 0.6f);
        }
        return result;
    }

    @Override
    protected float m_6431_(Pose pPose, EntityDimensions pDimensions) {
        // Returns 1.8 for every pose and size, ignoring both arguments.
        return 1.8f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            double posX = this.m_20185_();
            double baseY = this.m_20186_();
            double posZ = this.m_20189_();

            // Wisps rising around the trader, narrowing towards the head
            for (int i = 0; i < 6; i++) {
                // heightFrac sets each wisp's height (base +0.10 to +1.95) and narrows the spread
                // from 0.65 at the feet to 0.40 at the top, so the cloud tapers.
                double heightFrac = this.f_19796_.m_188500_();
                double particleY = baseY + 0.10 + heightFrac * 1.85;
                double spread = 0.65 - heightFrac * 0.25;
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * spread;
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * spread;

                // Upward speed is 0.02 + (1 - heightFrac)*0.025, so wisps near the feet rise at
                // 0.045 and those near the head rise at 0.02.
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123765_,
                        posX + offsetX, particleY, posZ + offsetZ,
                        (this.f_19796_.m_188500_() - 0.5) * 0.01, 0.02 + (1.0 - heightFrac) * 0.025, (this.f_19796_.m_188500_() - 0.5) * 0.01
                );

                this.m_9236_().m_7106_(
                        ParticleTypes.f_123762_,
                        posX + offsetX, particleY, posZ + offsetZ,
                        (this.f_19796_.m_188500_() - 0.5) * 0.02, 0.025, (this.f_19796_.m_188500_() - 0.5) * 0.02
                );
            }

            // Sporadic particles drifting upwards
            if (this.f_19796_.m_188503_(2) == 0) {
                // heightFrac is rolled again here, placing this particle between +0.15 and +1.75
                // above the base.
                double heightFrac = this.f_19796_.m_188500_();
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123755_,
                        posX + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                        baseY + 0.15 + heightFrac * 1.60,
                        posZ + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                        (this.f_19796_.m_188500_() - 0.5) * 0.015,
                        0.035,
                        (this.f_19796_.m_188500_() - 0.5) * 0.015
                );
            }

            // Particles falling from around the upper body
            if (this.f_19796_.m_188503_(2) == 0) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123760_,
                        posX + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                        baseY + 1.2 + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                        posZ + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                        (this.f_19796_.m_188500_() - 0.5) * 0.15, -0.05, (this.f_19796_.m_188500_() - 0.5) * 0.15
                );
            }

            // Occasional particle floating up from the body
            if (this.f_19796_.m_188503_(4) == 0) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_235898_,
                        posX + (this.f_19796_.m_188500_() - 0.5) * 0.45,
                        baseY + 0.2 + this.f_19796_.m_188500_() * 1.6,
                        posZ + (this.f_19796_.m_188500_() - 0.5) * 0.45,
                        0.0, 0.03, 0.0
                );
            }
        }
    }

    @Override
    public InteractionResult m_6071_(Player pPlayer, InteractionHand pHand) {
        ItemStack itemstack = pPlayer.m_21120_(pHand);
        // A spawn egg in hand, a failed m_6084_ check or a true m_35306_ hands the interaction to
        // the parent, skipping both the trade setup and the sounds.
        if (itemstack.m_150930_(ModItems.WANDERING_MASK_MERCHANT_SPAWN_EGG.get()) || !this.m_6084_() || this.m_35306_()) {
            return super.m_6071_(pPlayer, pHand);
        }

        // Offers are filled only when the list is empty, so the random rune picks and prices from
        // the first fill stay in place for later interactions.
        if (this.m_6616_().isEmpty()) {
            this.m_7604_();
        }

        if (!this.m_9236_().f_46443_) {
            // Trading, the titled screen and the sounds happen only when f_46443_ is false, while
            // the result still reports success on both sides.
            this.m_7189_(pPlayer);
            this.m_45301_(pPlayer, net.minecraft.network.chat.Component.m_237115_("entity.solderix.wandering_mask_merchant"), 1);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12549_, this.m_5720_(), 1.2f, 0.55f);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12052_, this.m_5720_(), 0.9f, 0.65f);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    protected void m_7604_() {
        // The list is cleared first, so each call builds a completely new set of offers rather
        // than adding to old ones.
        MerchantOffers offers = this.m_6616_();
        offers.clear();

        // Fixed trades paid in souls
        offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), 3), new ItemStack(ModItems.BLANK_MASK.get(), 1), 12, 5, 0.05f));
        // Each MerchantOffer is cost, result, max uses, trader XP and price multiplier; cheaper
        // items allow more uses, for example 12 for the 1-soul book against 4 for the 15-soul
        // copper doll.
        offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), 1), new ItemStack(ModItems.MASK_BOOK.get(), 1), 12, 2, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), 5), new ItemStack(ModItems.WOODEN_DOLL.get(), 1), 8, 10, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), 10), new ItemStack(ModItems.CLAY_DOLL.get(), 1), 6, 12, 0.05f));
        offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), 15), new ItemStack(ModItems.COPPER_DOLL.get(), 1), 4, 15, 0.05f));

        // Pool of runes to pick random trades from
        List<ItemStack> runePool = new ArrayList<>();
        runePool.add(new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get()));
        runePool.add(new ItemStack(ModItems.RUNE_MIST_STEP.get()));
        runePool.add(new ItemStack(ModItems.RUNE_BLOOD_FRENZY.get()));
        runePool.add(new ItemStack(ModItems.RUNE_MIMICRY.get()));
        runePool.add(new ItemStack(ModItems.RUNE_SOUL_TRANSFER.get()));
        runePool.add(new ItemStack(ModItems.RUNE_RIFT_MASTER.get()));
        runePool.add(new ItemStack(ModItems.RUNE_BEYOND_DEATH.get()));
        runePool.add(new ItemStack(ModItems.RUNE_VOID_VAULT.get()));
        runePool.add(new ItemStack(ModItems.RUNE_VOID_CORRIDOR.get()));
        runePool.add(new ItemStack(ModItems.RUNE_SOUL_KEEPER.get()));
        runePool.add(new ItemStack(ModItems.RUNE_ALCHEMIST.get()));

        // The shuffle uses a java.util.Random seeded from the level's random source, and taking
        // the first entries afterwards means no rune is offered twice.
        Collections.shuffle(runePool, new Random(this.m_9236_().f_46441_.m_188505_()));

        // Offer 4 to 6 randomly selected rune trades
        int runesToOffer = 4 + this.f_19796_.m_188503_(3);
        // The pool holds 11 runes, so Math.min never cuts runesToOffer (4 to 6) short unless runes
        // are removed from the pool.
        for (int i = 0; i < Math.min(runesToOffer, runePool.size()); i++) {
            ItemStack runeStack = runePool.get(i);
            // Each rune rolls its own price, so two runes in the same list can cost different
            // amounts.
            int price = 8 + this.f_19796_.m_188503_(9); // Costs between 8 and 16 Souls
            offers.add(new MerchantOffer(new ItemStack(ModItems.SOUL.get(), price), runeStack, 2, 20, 0.05f));
        }

        // Offer the Void Ticket 70% of the time
        if (this.f_19796_.m_188501_() < 0.7f) {
            // With 4 to 6 runes and this optional ticket, the list ends up with 9 to 12 offers in
            // total.
            offers.add(new MerchantOffer(new ItemStack(ModItems.BOSS_SOUL.get(), 1), new ItemStack(ModItems.VOID_TICKET.get(), 1), 1, 25, 0.05f));
        }
    }
}
