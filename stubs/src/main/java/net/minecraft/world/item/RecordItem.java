// Stand-in for Minecraft 1.20.1's RecordItem: only the members this mod calls.
package net.minecraft.world.item;

public class RecordItem extends Item {
    public RecordItem(Item.Properties properties) {
        super(properties);
    }
}
