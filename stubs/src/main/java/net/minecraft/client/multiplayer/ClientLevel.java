// Host stand-in (Minecraft client): the client's level (isClientSide = true); the console advances its game time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
