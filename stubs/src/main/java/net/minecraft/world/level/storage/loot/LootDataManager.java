// Stand-in for Minecraft 1.20.1's LootDataManager: host plumbing (the mod never calls it), the loot tables the server loads.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

/**
 * The server's loot tables by id, loaded as the server starts. The vanilla tables the jobs reach are
 * empty here, each under its id; every table loads through Forge's LootTableLoadEvent, and a cancelled
 * event leaves it empty.
 */
public class LootDataManager {
    private static final List<String> VANILLA = List.of("chests/simple_dungeon", "chests/abandoned_mineshaft",
            "chests/desert_pyramid", "chests/jungle_temple", "chests/pillager_outpost", "chests/shipwreck_treasure",
            "chests/buried_treasure", "chests/underwater_ruin_small", "chests/ruined_portal",
            "chests/village/village_weaponsmith", "chests/igloo_chest", "chests/stronghold_corridor",
            "chests/ancient_city", "chests/end_city_treasure", "chests/nether_bridge", "chests/bastion_treasure",
            "chests/woodland_mansion", "chests/spawn_bonus_chest");

    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootDataManager() {
        for (String path : VANILLA) {
            ResourceLocation id = new ResourceLocation("minecraft", path);
            LootTableLoadEvent event = new LootTableLoadEvent(id, new LootTable());
            tables.put(id, MinecraftForge.EVENT_BUS.post(event) ? new LootTable() : event.getTable());
        }
    }

    /** The table with this id; an unknown id is an empty table. */
    public LootTable table(ResourceLocation id) {
        return tables.getOrDefault(id, new LootTable());
    }
}
