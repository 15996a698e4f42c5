package com.solderix.architect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Represents a building blueprint for the Architect ability.
 * A blueprint defines relative positions and block states to construct.
 *
 * <p>The list of entries is built by a {@link BlueprintGenerator} each time
 * it is requested, which allows parameterized (scalable) blueprints as well
 * as fixed ones via a constant generator.
 */
public class ArchitectBlueprint {

    /** A single block position relative to the build origin. */
    public static class BlueprintEntry {
        /**
         * Offsets before rotation. dy is never changed by rotation.
         */
        public final int dx, dy, dz;
        public final BlockState state;

        public BlueprintEntry(int dx, int dy, int dz, BlockState state) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.state = state;
        }
    }

    /**
     * Functional source of blueprint entries. The integer argument is the
     * scale factor (clamped to {@code >= 1}). Implementations may ignore it.
     */
    @FunctionalInterface
    public interface BlueprintGenerator {
        /**
         * May return the same list on every call. Callers that modify it change the blueprint.
         */
        List<BlueprintEntry> generate(int scale);
    }

    private final String id;
    private final String name;
    private final String description;
    private final BlueprintGenerator generator;

    public ArchitectBlueprint(String id, String name, String description,
                              BlueprintGenerator generator) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.generator = generator;
    }

    /** Constructor for static (un-scaled) blueprints. */
    public ArchitectBlueprint(String id, String name, String description,
                              List<BlueprintEntry> staticEntries) {
        // The same list instance is returned for every scale, and it is not copied here.
        this(id, name, description, scale -> staticEntries);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    /** Get the display name as a Component. */
    public Component getDisplayName() {
        // Ids starting with "custom_" show their stored text. Others use keys built from the id,
        // so "tower" gives "blueprint.solderix.tower.name".
        if (id.startsWith("custom_")) {
            return Component.m_237113_(name);
        } else {
            return Component.m_237115_("blueprint.solderix." + id + ".name");
        }
    }

    /** Get the display description as a Component. */
    public Component getDisplayDescription() {
        if (id.startsWith("custom_")) {
            return Component.m_237113_(description);
        } else {
            return Component.m_237115_("blueprint.solderix." + id + ".desc");
        }
    }

    /** Returns the entries for the baseline (scale 1) instance. */
    public List<BlueprintEntry> getEntries() {
        return getEntries(1);
    }

    /** Returns the entries scaled by {@code scale} (min 1). */
    public List<BlueprintEntry> getEntries(int scale) {
        // Zero or a negative scale is treated as 1.
        return generator.generate(Math.max(1, scale));
    }

    /** Returns the total number of blocks this blueprint will place at scale 1. */
    public int getBlockCount() {
        return getBlockCount(1);
    }

    /** Returns the total number of blocks this blueprint will place at {@code scale}. */
    public int getBlockCount(int scale) {
        // Generates the whole list just to count it, so large scales cost a full build.
        return getEntries(scale).size();
    }

    /** A rotated position with its associated block state. */
    public record RotatedPos(BlockPos pos, BlockState defaultState) {}

    /**
     * Returns all positions for this blueprint, rotated according to the given angle.
     * @param origin the world position to build from
     * @param rotationAngle 0, 90, 180, or 270 degrees
     */
    public List<RotatedPos> getRotatedPositions(BlockPos origin, int rotationAngle) {
        return getRotatedPositions(origin, rotationAngle, 1);
    }

    public List<RotatedPos> getRotatedPositions(BlockPos origin, int rotationAngle, int scale) {
        List<BlueprintEntry> entries = getEntries(Math.max(1, scale));
        List<RotatedPos> result = new ArrayList<>(entries.size());
        // Maps any angle into 0..359. For example, -90 becomes 270 and 450 becomes 90. Angles that
        // are not multiples of 90, such as 45, fall through to no rotation.
        int normalizedRotation = ((rotationAngle % 360) + 360) % 360;
        for (BlueprintEntry e : entries) {
            int rx, rz;
            switch (normalizedRotation) {
                // Turns +x into +z: an offset of (1, 0) becomes (0, 1).
                case 90: rx = -e.dz; rz = e.dx; break;
                case 180: rx = -e.dx; rz = -e.dz; break;
                case 270: rx = e.dz; rz = -e.dx; break;
                default: rx = e.dx; rz = e.dz; break;
            }
            // Only the position rotates. The state is kept as stored, including any facing.
            result.add(new RotatedPos(origin.m_7918_(rx, e.dy, rz), e.state));
        }
        return result;
    }
}
