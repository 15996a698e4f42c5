// Stand-in for Minecraft 1.20.1's AxeItem: only the members this mod calls.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
