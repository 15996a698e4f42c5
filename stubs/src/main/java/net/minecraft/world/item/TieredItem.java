// Stand-in for Minecraft 1.20.1's TieredItem: only the members this mod calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Item.Properties properties) {
        super(properties);
    }
}
