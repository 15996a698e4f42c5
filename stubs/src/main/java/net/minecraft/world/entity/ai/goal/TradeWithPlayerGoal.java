// Stand-in for Minecraft 1.20.1's TradeWithPlayerGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;

/** Holds the trader still while a player trades with it; ends the trade when the player walks off. */
public class TradeWithPlayerGoal extends Goal {
    private final WanderingTrader trader;

    public TradeWithPlayerGoal(WanderingTrader trader) {
        this.trader = trader;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!this.trader.m_6084_() || this.trader.m_20069_()) {
            return false;
        }
        Player player = this.trader.getTradingPlayer();
        return player != null && this.trader.m_20280_(player) <= 16.0D;
    }

    @Override
    public void m_8056_() {
        this.trader.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        this.trader.m_7189_(null);
    }
}
