// Stand-in for Minecraft 1.20.1's VillagerTrades: only the members this mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    /** One trade a villager may get: builds its offer for a trader (host plumbing name: getOffer). */
    public interface ItemListing {
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
