// Stand-in for Minecraft 1.20.1's BowItem: only the members this mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
