// Stand-in for Minecraft 1.20.1's MerchantOffer: only the members this mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: price, result, use limit, experience and price multiplier; counts its uses. */
public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    /** Plumbing: the price. */
    public ItemStack cost() {
        return costA;
    }

    /** Plumbing: what the trade gives. */
    public ItemStack result() {
        return result;
    }

    /** Plumbing: how many times the trade can be used. */
    public int maxUses() {
        return maxUses;
    }

    /** Plumbing: the villager experience the trade gives. */
    public int xp() {
        return xp;
    }
}
