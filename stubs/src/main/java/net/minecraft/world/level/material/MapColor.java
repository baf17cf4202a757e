// Host stand-in (Minecraft, part B2 - blocks): the map colour a block shows.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
}
