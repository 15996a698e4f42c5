// Stand-in for Minecraft 1.20.1's PoiType: only the members this mod calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of point of interest: the block states that make it, how many may claim it, and the reach. */
public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
}
