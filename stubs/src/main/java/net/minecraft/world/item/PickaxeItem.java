// Stand-in for Minecraft 1.20.1's PickaxeItem: only the members this mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends TieredItem {
    public PickaxeItem(Item.Properties properties) {
        super(properties);
    }
}
