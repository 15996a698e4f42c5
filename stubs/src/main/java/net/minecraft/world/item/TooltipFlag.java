// Stand-in for Minecraft 1.20.1's TooltipFlag: only the members this mod calls.
package net.minecraft.world.item;

/** Whether a tooltip is shown in its advanced form; the mod only passes it along. */
public interface TooltipFlag {
}
