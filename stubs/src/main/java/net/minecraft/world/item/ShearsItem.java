// Stand-in for Minecraft 1.20.1's ShearsItem: only the members this mod calls.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
