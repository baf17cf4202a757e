// Host stand-in (Minecraft): an armor stand, used by the mod as a floating name.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ArmorStand extends Entity {
    /** Bit flags: 0x01 small, 0x04 arms, 0x08 no base plate, 0x10 marker. */
    public static final EntityDataAccessor<Byte> DATA_CLIENT_FLAGS = new EntityDataAccessor<>(15);
    public static final int CLIENT_FLAG_SMALL = 1;
    public static final int CLIENT_FLAG_MARKER = 16;

    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
        entityData.set(DATA_CLIENT_FLAGS, (byte) 0);
    }
}
