// Stand-in for Minecraft 1.20.1's MerchantOffer: only the members this mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: a price and what it gives (the use limit, experience and price multiplier go unread). */
public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack result;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.result = result;
    }

    /** Plumbing: the price. */
    public ItemStack cost() {
        return costA;
    }

    /** Plumbing: what the trade gives. */
    public ItemStack result() {
        return result;
    }
}
