/*
 * Keeps per-position cauldron data in a static concurrent map and offers stateless helpers around
 * it. isHeated checks the block beneath a cauldron against a fixed set of heat sources, and
 * hasAlchemistPower looks for the ALCHEMIST enchantment on the worn mask or for the alchemist rune
 * item on the player. getEssenceColor and resolveVisualState turn a dissolved item into a display
 * color and a block state, each through an ordered chain of fixed matches with a derived fallback.
 * getData creates entries lazily and clear removes them; nothing in this class saves the map.
 */
package com.solderix.cauldron;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Central store for Alchemical Cauldron state.
 */
public class CauldronAlchemistManager {

    /**
     * A mutable record per cauldron whose fields start as f_41583_ stacks and false rather than
     * null, so hasDissolved and hasPending can call m_41619_ directly.
     */
    public static class AlchemicalCauldronData {
        public ItemStack pendingItem;
        public ItemStack dissolvedItem;
        public boolean   isBossSoul;

        public AlchemicalCauldronData() {
            this.pendingItem  = ItemStack.f_41583_;
            this.dissolvedItem = ItemStack.f_41583_;
            this.isBossSoul   = false;
        }

        public boolean hasDissolved() { return !dissolvedItem.m_41619_(); }
        public boolean hasPending()   { return !pendingItem.m_41619_(); }
    }

    /**
     * Keyed only by block position, so equal coordinates in different levels share one entry; the
     * map is static and shared by all callers.
     */
    private static final Map<BlockPos, AlchemicalCauldronData> CAULDRONS = new ConcurrentHashMap<>();

    public static AlchemicalCauldronData getData(BlockPos pos) {
        // The key is stored as pos.m_7949_(), and computeIfAbsent on a ConcurrentHashMap creates
        // at most one entry per key. Repeated calls return the same object, so changes to its
        // fields persist.
        return CAULDRONS.computeIfAbsent(pos.m_7949_(), k -> new AlchemicalCauldronData());
    }

    public static void clear(BlockPos pos) {
        // Removes by the given pos; nothing happens if there is no entry.
        CAULDRONS.remove(pos);
    }

    public static boolean isHeated(Level level, BlockPos pos) {
        // Only the single state at pos.m_7495_() is inspected; any block not listed below returns
        // false.
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(Blocks.f_50083_)
                || below.m_60713_(Blocks.f_50084_)) return true;
        // For these two blocks, m_61138_ is checked first, so m_61143_ is only read on states that
        // pass it, and the block counts only when that value is true.
        if (below.m_60713_(Blocks.f_50683_)
                && below.m_61138_(CampfireBlock.f_51227_)
                && below.m_61143_(CampfireBlock.f_51227_)) return true;
        if (below.m_60713_(Blocks.f_50684_)
                && below.m_61138_(CampfireBlock.f_51227_)
                && below.m_61143_(CampfireBlock.f_51227_)) return true;
        if (below.m_60713_(Blocks.f_49991_)
                || below.m_60713_(Blocks.f_50450_)) return true;
        return false;
    }

    public static boolean hasAlchemistPower(Player player) {
        if (player == null) return false;
        // Prefer the mask in the mask slot, then the head slot
        ItemStack wornMask = ItemStack.f_41583_;
        // Any exception during the capability lookup is swallowed, which leaves wornMask as the
        // f_41583_ stack so the head-slot check below still runs.
        try {
            var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOpt.isPresent()) {
                wornMask = capOpt.resolve().get().getMask();
            }
        } catch (Throwable ignored) {}
        // The head slot is only used when the mask slot is empty. For example, an unenchanted mask
        // in the slot hides an enchanted head item, and the method goes on to the rune checks.
        if (wornMask.m_41619_()) {
            wornMask = player.m_6844_(EquipmentSlot.HEAD);
        }
        // Any enchantment level above zero grants the power.
        if (!wornMask.m_41619_()
                && EnchantmentHelper.m_44843_(ModEnchantments.ALCHEMIST.get(), wornMask) > 0) {
            return true;
        }

        // Check inventory for the alchemist rune
        for (ItemStack invStack : player.m_150109_().f_35974_) {
            // Returns at the first stack that matches the rune; empty stacks are skipped.
            if (!invStack.m_41619_() && invStack.m_150930_(ModItems.RUNE_ALCHEMIST.get())) {
                return true;
            }
        }
        
        // Check offhand
        if (player.m_21206_().m_150930_(ModItems.RUNE_ALCHEMIST.get())) {
            return true;
        }
        // Reached only when neither the enchantment nor the rune was found.
        return false;
    }

    /**
     * Returns an RGB color representing the essence of the dissolved item.
     * Boss souls and empty stacks get fixed colors; unlisted items get a color
     * derived from their description id.
     */
    public static int getEssenceColor(ItemStack dissolved, boolean isBossSoul) {
        // The boss flag is checked first, so it wins even when the dissolved stack is empty or
        // null.
        if (isBossSoul) return 0xA020F0; // Purple for boss souls
        if (dissolved == null || dissolved.m_41619_()) return 0x00FFFF; // Cyan when nothing is dissolved

        Item item = dissolved.m_41720_();
        // Items are compared by identity, and the first matching line decides the color; items not
        // listed here fall through to the hash color.
        if (item == Items.f_42415_ || item == Items.f_41959_) return 0x33FFFF;
        if (item == Items.f_42616_ || item == Items.f_42110_) return 0x00FF66;
        if (item == Items.f_42417_ || item == Items.f_41912_ || item == Items.f_151053_) return 0xFFD700;
        if (item == Items.f_42416_ || item == Items.f_41913_ || item == Items.f_151050_) return 0xD8D8D8;
        if (item == Items.f_151052_ || item == Items.f_151000_ || item == Items.f_151051_) return 0xE0734C;
        if (item == Items.f_42418_ || item == Items.f_42791_) return 0x4A3B4E;
        if (item == Items.f_151049_ || item == Items.f_150998_) return 0xC850FF;
        if (item == Items.f_42451_ || item == Items.f_42153_) return 0xFF1122;
        if (item == Items.f_42534_ || item == Items.f_41854_) return 0x1E3F96;
        if (item == Items.f_42413_ || item == Items.f_42200_) return 0x222222;
        if (item == Items.f_42692_ || item == Items.f_42157_) return 0xEEEEEE;
        if (item == Items.f_42518_ || item == Items.f_42204_) return 0x55FF55;
        if (item == Items.f_42787_ || item == Items.f_42788_) return 0xFFAA00;
        if (item == Items.f_42525_ || item == Items.f_42054_) return 0xFFFF55;
        if (item == Items.f_41999_ || item == Items.f_42754_) return 0x330066;
        if (item == Items.f_42448_) return 0xFF4400;
        
        // Deterministic pseudo-color for other items based on description id
        int hash = item.m_5524_().hashCode();
        // The remainder can be negative, so Math.abs brings it into 0..149. For example, hash -300
        // gives r 0x50, hash>>8 is -2 giving g 0x52, and hash>>16 is -1 giving b 0x51, so the
        // result is 0x505251.
        int r = 0x50 + Math.abs(hash % 0x96);        // 0x50 to 0xE5
        int g = 0x50 + Math.abs((hash >> 8) % 0x96); 
        int b = 0x50 + Math.abs((hash >> 16) % 0x96);
        // Packs the three channels as 0xRRGGBB with a zero top byte, the same layout as the fixed
        // colors above.
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Resolves the block state used to display the dissolved item.
     */
    public static BlockState resolveVisualState(ItemStack dissolved) {
        // Null and empty stacks get the same fallback state.
        if (dissolved == null || dissolved.m_41619_()) {
            return Blocks.f_50069_.m_49966_(); // Default fallback
        }

        Item item = dissolved.m_41720_();
        
        // 1. Direct BlockItem mapping
        if (item instanceof BlockItem blockItem) {
            // Any BlockItem resolves to its own block's default state before the manual table, so
            // block items never reach the name matching below.
            return blockItem.m_40614_().m_49966_();
        }

        // 2. Item-to-Block manual mapping
        if (item == Items.f_42415_) return Blocks.f_50090_.m_49966_();
        // A fixed table from items to block states, checked in order by item identity.
        if (item == Items.f_42616_) return Blocks.f_50268_.m_49966_();
        if (item == Items.f_42417_ || item == Items.f_151053_ || item == Items.f_42587_) return Blocks.f_50074_.m_49966_();
        if (item == Items.f_42416_ || item == Items.f_151050_ || item == Items.f_42749_) return Blocks.f_50075_.m_49966_();
        if (item == Items.f_151052_ || item == Items.f_151051_) return Blocks.f_152504_.m_49966_();
        if (item == Items.f_42418_ || item == Items.f_42419_) return Blocks.f_50721_.m_49966_();
        if (item == Items.f_151049_) return Blocks.f_152490_.m_49966_();
        if (item == Items.f_42451_) return Blocks.f_50330_.m_49966_();
        if (item == Items.f_42534_) return Blocks.f_50060_.m_49966_();
        if (item == Items.f_42413_ || item == Items.f_42414_) return Blocks.f_50353_.m_49966_();
        if (item == Items.f_42692_) return Blocks.f_50333_.m_49966_();
        if (item == Items.f_42518_) return Blocks.f_50374_.m_49966_();
        if (item == Items.f_42787_ || item == Items.f_42784_) return Blocks.f_50719_.m_49966_();
        if (item == Items.f_42500_) return Blocks.f_50453_.m_49966_();
        if (item == Items.f_42405_) return Blocks.f_50335_.m_49966_();
        if (item == Items.f_42575_) return Blocks.f_50186_.m_49966_();
        if (item == Items.f_42461_) return Blocks.f_50129_.m_49966_();
        if (item == Items.f_42695_ || item == Items.f_42696_) return Blocks.f_50377_.m_49966_();
        if (item == Items.f_42525_) return Blocks.f_50141_.m_49966_();
        if (item == Items.f_42585_ || item == Items.f_42593_) return Blocks.f_50450_.m_49966_();
        if (item == Items.f_42584_ || item == Items.f_42545_) return Blocks.f_50492_.m_49966_();
        if (item == Items.f_42452_) return Blocks.f_50127_.m_49966_();
        if (item == Items.f_42460_) return Blocks.f_50076_.m_49966_();
        if (item == Items.f_42691_) return Blocks.f_50197_.m_49966_();
        if (item == Items.f_41999_ || item == Items.f_42754_) return Blocks.f_50080_.m_49966_();
        
        // Mod items
        if (item == ModItems.SOUL.get()) return Blocks.f_50135_.m_49966_();
        if (item == ModItems.BOSS_SOUL.get()) return Blocks.f_220857_.m_49966_();
        if (item == ModItems.VOID_TICKET.get()) return Blocks.f_50258_.m_49966_();
        if (item == ModItems.ANCIENT_RUNE_STONE.get()) return Blocks.f_152593_.m_49966_();


        // Blank masks get a fixed block
        if (item == ModItems.BLANK_MASK.get() || 
            item == ModItems.ENHANCED_BLANK_MASK.get()) {
            // Both blank mask variants share one display block.
            return Blocks.f_50472_.m_49966_();
        }

        // 3. Pattern matching for Raws / Nuggets / General Metals
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // Items without a registry key skip name matching and get the final fallback.
        if (key != null) {
            String path = key.m_135815_();
            String ns = key.m_135827_();
            // Each affix is removed wherever it occurs in the path; for example, mymod:raw_tin and
            // mymod:tin_ingot both become the base tin.
            String base = path.replace("ingot_", "").replace("_ingot", "")
                              .replace("raw_",   "").replace("_raw",   "")
                              .replace("gem_",   "").replace("_gem",   "")
                              .replace("dust_",  "").replace("_dust",  "")
                              .replace("nugget_","").replace("_nugget","")
                              .replace("shard_", "").replace("_shard", "");

            // Standard block naming pattern (X_block, block_X)
            Block match = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(ns, base + "_block"));
            // Three names are tried in order in the item's own namespace, base_block, then
            // block_base, then base alone; a null or f_50016_ lookup result counts as no match.
            if (match != null && match != Blocks.f_50016_) return match.m_49966_();

            match = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(ns, "block_" + base));
            if (match != null && match != Blocks.f_50016_) return match.m_49966_();
            
            // Simple name match
            match = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(ns, base));
            if (match != null && match != Blocks.f_50016_) return match.m_49966_();

            // General metal categories (Mod-compatible)
            if (base.contains("tin") || base.contains("silver") || base.contains("aluminum") || base.contains("platinum") || base.contains("steel") || base.contains("zinc")) 
                return Blocks.f_50075_.m_49966_();
            
            // The substring groups are checked in order and the first one that matches wins, so a
            // base matching several groups takes the earliest.
            if (base.contains("lead") || base.contains("tungsten") || base.contains("uranium") || base.contains("osmium") || base.contains("titanium"))
                return Blocks.f_50721_.m_49966_();

            if (base.contains("bronze") || base.contains("brass"))
                return Blocks.f_152504_.m_49966_();

            if (base.contains("ruby") || base.contains("garnet") || base.contains("jasper"))
                return Blocks.f_50330_.m_49966_();

            if (base.contains("sapphire"))
                return Blocks.f_50060_.m_49966_();

            if (base.contains("topaz") || base.contains("citrine") || base.contains("amber"))
                return Blocks.f_50074_.m_49966_();
        }

        // Used when there is no registry key or when no name or substring rule matched.
        return Blocks.f_152555_.m_49966_(); // Fallback
    }
}
