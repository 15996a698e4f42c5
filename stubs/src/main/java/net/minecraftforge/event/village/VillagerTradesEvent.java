// Stand-in for Forge 47's VillagerTradesEvent: only the members this mod calls.
package net.minecraftforge.event.village;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.eventbus.api.Event;

/** Posted once per profession; listeners add offers to the lists of levels 1 to 5. */
public class VillagerTradesEvent extends Event {
    private final Map<Integer, List<VillagerTrades.ItemListing>> trades;
    private final VillagerProfession type;

    public VillagerTradesEvent(Map<Integer, List<VillagerTrades.ItemListing>> trades, VillagerProfession type) {
        this.trades = trades;
        this.type = type;
    }

    /** Plumbing: an event with an empty list for each level 1 to 5. */
    public VillagerTradesEvent(VillagerProfession type) {
        this(new HashMap<>(), type);
        for (int level = 1; level <= 5; level++) {
            trades.put(level, new ArrayList<>());
        }
    }

    public Map<Integer, List<VillagerTrades.ItemListing>> getTrades() {
        return trades;
    }

    public VillagerProfession getType() {
        return type;
    }
}
