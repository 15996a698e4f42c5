// Stand-in for Forge 47's WandererTradesEvent: only the members this mod calls.
package net.minecraftforge.event.village;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.eventbus.api.Event;

/** Posted once; listeners add offers to the wandering trader's generic and rare lists. */
public class WandererTradesEvent extends Event {
    private final List<VillagerTrades.ItemListing> generic;
    private final List<VillagerTrades.ItemListing> rare;

    public WandererTradesEvent(List<VillagerTrades.ItemListing> generic, List<VillagerTrades.ItemListing> rare) {
        this.generic = generic;
        this.rare = rare;
    }

    /** Plumbing: an event with two empty lists. */
    public WandererTradesEvent() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public List<VillagerTrades.ItemListing> getRareTrades() {
        return rare;
    }
}
