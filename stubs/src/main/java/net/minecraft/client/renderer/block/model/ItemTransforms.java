// Stand-in for Minecraft 1.20.1's ItemTransforms: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

/** How an item model is placed in each display context; here always unchanged. */
public class ItemTransforms {
    public static final ItemTransforms f_111786_ = new ItemTransforms();
}
