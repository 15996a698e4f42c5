// Stand-in for Forge 47's VillagerTradingManager: host plumbing (the mod never calls it), the trades built as the server starts.
package net.minecraftforge.common;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class VillagerTradingManager {
    /**
     * Builds the trades anew: a VillagerTradesEvent for each registered profession (the stand-in has
     * no vanilla trades, so every level starts empty) and one WandererTradesEvent; what the listeners
     * add is what villagers and wandering traders stock.
     */
    public static void loadTrades() {
        VillagerTrades.TRADES.clear();
        for (VillagerProfession profession : ForgeRegistries.VILLAGER_PROFESSIONS.getValues()) {
            VillagerTradesEvent event = new VillagerTradesEvent(profession);
            MinecraftForge.EVENT_BUS.post(event);
            VillagerTrades.TRADES.put(profession, event.getTrades());
        }
        WandererTradesEvent wanderer = new WandererTradesEvent();
        MinecraftForge.EVENT_BUS.post(wanderer);
        VillagerTrades.WANDERING_TRADER_RARE.clear();
        VillagerTrades.WANDERING_TRADER_RARE.addAll(wanderer.getRareTrades());
    }
}
