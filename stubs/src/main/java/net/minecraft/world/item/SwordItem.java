// Stand-in for Minecraft 1.20.1's SwordItem: only the members this mod calls.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
