// Stand-in for Minecraft 1.20.1's Villager: only the members this mod calls.
package net.minecraft.world.entity.npc;

import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A villager: its profession and level (1 to 5), and the offers it stocks from its profession's trades. */
public class Villager extends AgeableMob {
    private VillagerProfession profession;
    private int villagerLevel = 1;
    private MerchantOffers offers;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** Host plumbing: the villager takes up a profession (as at its job site). */
    public void setProfession(VillagerProfession profession) {
        this.profession = profession;
    }

    /** Host plumbing: the villager reaches its next level and stocks that level's offers. */
    public void levelUp() {
        m_6616_();
        villagerLevel++;
        m_7604_();
    }

    /** getOffers: built by m_7604_ the first time they are asked for. */
    public MerchantOffers m_6616_() {
        if (offers == null) {
            offers = new MerchantOffers();
            m_7604_();
        }
        return offers;
    }

    /** updateTrades: two offers from its profession's listings of its level; none without a profession. */
    protected void m_7604_() {
        Map<Integer, List<VillagerTrades.ItemListing>> trades = VillagerTrades.TRADES.get(profession);
        if (trades != null && trades.containsKey(villagerLevel)) {
            VillagerTrades.stock(this, m_6616_(), trades.get(villagerLevel), 2);
        }
    }
}
