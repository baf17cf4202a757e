// Host stand-in (Minecraft): a menu constructor with the title shown on the screen.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
