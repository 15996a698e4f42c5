// Stand-in for Forge 47's RegisterColorHandlersEvent: tint handlers for blocks and items, kept by block/item.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    private static final Map<net.minecraft.world.level.block.Block, BlockColor> BLOCK_COLORS = new HashMap<>();
    private static final Map<net.minecraft.world.item.Item, ItemColor> ITEM_COLORS = new HashMap<>();

    /** The tint handler registered for a block (null when none). */
    public static BlockColor blockColor(net.minecraft.world.level.block.Block block) {
        return BLOCK_COLORS.get(block);
    }

    public static class Block extends RegisterColorHandlersEvent {
        public Block() {
        }

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                BLOCK_COLORS.put(block, color);
            }
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        public Item() {
        }

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike item : items) {
                ITEM_COLORS.put(item.m_5456_(), color);
            }
        }
    }
}
