// Host stand-in (Minecraft): the six block faces.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /** Faces come in pairs in declaration order: DOWN/UP, NORTH/SOUTH, WEST/EAST. */
    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** Yaw 0 faces south, 90 west, 180 north, 270 east; each face covers 45 degrees either side. */
    public static Direction fromYRot(double yRot) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
