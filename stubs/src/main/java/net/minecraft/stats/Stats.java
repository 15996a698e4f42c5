// Stand-in for Minecraft 1.20.1's Stats: only the members this mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
    private Stats() {
    }

    // Custom stats, named after the workstation whose screen the mod opens with them.
    public static final ResourceLocation f_12967_ = new ResourceLocation("minecraft", "interact_with_crafting_table");
    public static final ResourceLocation f_12951_ = new ResourceLocation("minecraft", "interact_with_anvil");
    public static final ResourceLocation f_12954_ = new ResourceLocation("minecraft", "interact_with_smithing_table");
    public static final ResourceLocation f_12952_ = new ResourceLocation("minecraft", "interact_with_grindstone");
    public static final ResourceLocation f_12977_ = new ResourceLocation("minecraft", "interact_with_loom");
    public static final ResourceLocation f_12978_ = new ResourceLocation("minecraft", "interact_with_stonecutter");
    public static final ResourceLocation f_12976_ = new ResourceLocation("minecraft", "interact_with_cartography_table");

    // Items used.
    public static final StatType<Item> f_12982_ = new StatType<>("used");
}
