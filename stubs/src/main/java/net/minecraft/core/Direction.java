// Stand-in for Minecraft 1.20.1's Direction: only the members this mod calls.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, -1f),
    UP(0, 1, 0, Axis.Y, -1f),
    NORTH(0, 0, -1, Axis.Z, 180f),
    SOUTH(0, 0, 1, Axis.Z, 0f),
    WEST(-1, 0, 0, Axis.X, 90f),
    EAST(1, 0, 0, Axis.X, 270f);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final float yRot;

    Direction(int stepX, int stepY, int stepZ, Axis axis, float yRot) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.yRot = yRot;
    }

    /** The horizontal direction a yaw (degrees) faces: south 0, west 90, north 180, east 270. */
    public static Direction fromYRot(double yRot) {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[quarter];
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Axis m_122434_() {
        return axis;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turned a quarter clockwise seen from above (vertical directions have no turn). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** Yaw in degrees that faces this way: south 0, west 90, north 180, east 270. */
    public float m_122435_() {
        // UP and DOWN give 0 in this stub, unlike Minecraft, where the yaw is (2D index & 3) * 90,
        // so their index of -1 gives 270.
        return yRot < 0 ? 0f : yRot;
    }

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean m_122479_() {
            return this != Y;
        }
    }
}
