// Stand-in for Minecraft 1.20.1's VoxelShape: only the members this mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

/** A shape made of boxes, in the block's own 0..1 coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    /** Plumbing: a shape made of the given boxes. */
    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** Plumbing: the boxes of the shape. */
    public List<AABB> boxes() {
        return boxes;
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
