// Host stand-in (Minecraft): the map colour a block shows.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
}
