// Stand-in for Minecraft 1.20.1's VillagerTrades: only the members this mod calls.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class VillagerTrades {
    /** Host plumbing: each profession's listings by villager level (1 to 5), built as the server starts. */
    public static final Map<VillagerProfession, Map<Integer, List<ItemListing>>> TRADES = new HashMap<>();
    /** Host plumbing: the wandering trader's rare listings, built as the server starts. */
    public static final List<ItemListing> WANDERING_TRADER_RARE = new ArrayList<>();

    /** One trade a villager may get: builds its offer for a trader (host plumbing name: getOffer). */
    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }

    /** Host plumbing: a trader stocks the offers of up to count listings picked at random, none twice. */
    public static void stock(Entity trader, MerchantOffers offers, List<ItemListing> listings, int count) {
        List<ItemListing> left = new ArrayList<>(listings);
        for (int added = 0; added < count && !left.isEmpty(); ) {
            MerchantOffer offer = left.remove(trader.f_19796_.m_188503_(left.size())).getOffer(trader, trader.f_19796_);
            if (offer != null) {
                offers.add(offer);
                added++;
            }
        }
    }
}
