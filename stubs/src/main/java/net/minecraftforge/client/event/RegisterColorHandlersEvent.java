// Stand-in for Forge 47's RegisterColorHandlersEvent: tint handlers for blocks, kept by block.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    private static final Map<net.minecraft.world.level.block.Block, BlockColor> BLOCK_COLORS = new HashMap<>();

    /** Plumbing: the tint handler registered for a block (null when none). */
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
}
