// Stand-in for Minecraft 1.20.1's TridentItem: only the members this mod calls.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
