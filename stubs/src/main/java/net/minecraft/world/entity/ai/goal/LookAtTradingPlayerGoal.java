// Stand-in for Minecraft 1.20.1's LookAtTradingPlayerGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;

/** While the trader trades, it looks at its trading player. */
public class LookAtTradingPlayerGoal extends LookAtPlayerGoal {
    private final WanderingTrader trader;

    public LookAtTradingPlayerGoal(WanderingTrader trader) {
        super(trader, Player.class, 8.0F);
        this.trader = trader;
    }

    @Override
    public boolean m_8036_() {
        if (this.trader.m_35306_()) {
            this.lookAt = this.trader.getTradingPlayer();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return this.trader.m_35306_() && this.lookAt != null && this.lookAt.m_6084_();
    }
}
