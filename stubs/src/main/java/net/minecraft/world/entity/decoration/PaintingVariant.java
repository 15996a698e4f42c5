// Stand-in for Minecraft 1.20.1's PaintingVariant: only the members this mod calls.
package net.minecraft.world.entity.decoration;

/** A painting motive: its width and height in pixels, 16 per block. */
public record PaintingVariant(int width, int height) {
}
