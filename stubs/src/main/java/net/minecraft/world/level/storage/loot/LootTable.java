// Stand-in for Minecraft 1.20.1's LootTable (with Forge 47's additions): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A loot table: its pools, each rolled in turn. */
public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public void addPool(LootPool pool) {
        for (LootPool p : pools) {
            if (p.getName() != null && p.getName().equals(pool.getName())) {
                throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
            }
        }
        pools.add(pool);
    }

    /** Plumbing: rolls every pool. */
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool p : pools) out.addAll(p.roll(random));
        return out;
    }
}
