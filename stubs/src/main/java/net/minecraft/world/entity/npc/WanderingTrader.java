// Stand-in for Minecraft 1.20.1's WanderingTrader: only the members this mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * A trader with a stock of offers, a player it trades with and a despawn countdown: when the
 * countdown set by m_35891_ runs out, the trader leaves the level.
 */
public class WanderingTrader extends AgeableMob {
    private MerchantOffers offers;
    private Player tradingPlayer;
    private Component tradingTitle;
    private int tradingLevel;
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /** setDespawnDelay, in ticks; 0 means it never leaves. */
    public void m_35891_(int delay) {
        this.despawnDelay = delay;
    }

    /** Host plumbing: ticks left before the trader leaves. */
    public int getDespawnDelay() {
        return this.despawnDelay;
    }

    /** getOffers: built by m_7604_ the first time they are asked for. */
    public MerchantOffers m_6616_() {
        if (this.offers == null) {
            this.offers = new MerchantOffers();
            this.m_7604_();
        }
        return this.offers;
    }

    /** updateTrades: fills the stock with one of the rare listings (the stand-in has no vanilla ones). */
    protected void m_7604_() {
        VillagerTrades.stock(this, m_6616_(), VillagerTrades.WANDERING_TRADER_RARE, 1);
    }

    /** isTrading */
    public boolean m_35306_() {
        return this.tradingPlayer != null;
    }

    /** setTradingPlayer */
    public void m_7189_(Player player) {
        this.tradingPlayer = player;
    }

    /** Host plumbing: the player trading with this trader, or null. */
    public Player getTradingPlayer() {
        return this.tradingPlayer;
    }

    /** openTradingScreen: the player trades with this trader under the title at the given level. */
    public void m_45301_(Player player, Component title, int level) {
        this.tradingPlayer = player;
        this.tradingTitle = title;
        this.tradingLevel = level;
    }

    /** getTradeUpdatedSound */
    protected SoundEvent m_6068_(boolean updated) {
        return updated ? SoundEvents.f_12549_ : SoundEvents.f_12048_;
    }

    /** getNotifyTradeSound */
    public SoundEvent m_7596_() {
        return SoundEvents.f_12549_;
    }

    /** mobInteract: a player opens the trades when there are some and nobody else trades. */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_6084_() || this.m_35306_() || this.m_6616_().isEmpty()) {
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        if (!this.m_9236_().f_46443_) {
            this.m_7189_(player);
            this.m_45301_(player, this.m_5446_(), 1);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** aiStep: counts the despawn delay down on the server and leaves when it ends. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!this.m_9236_().f_46443_ && this.despawnDelay > 0 && !this.m_35306_() && --this.despawnDelay == 0) {
            this.m_146870_();
        }
    }
}
