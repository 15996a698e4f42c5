// Stand-in for Minecraft 1.20.1's ShovelItem: only the members this mod calls.
package net.minecraft.world.item;

public class ShovelItem extends TieredItem {
    public ShovelItem(Item.Properties properties) {
        super(properties);
    }
}
