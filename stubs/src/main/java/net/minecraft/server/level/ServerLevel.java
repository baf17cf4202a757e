// Host stand-in (Minecraft): the server's overworld.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess(), server.getRecipeManager());
    }

    /** The living entity with that UUID, or null. */
    @Nullable
    public Entity getEntity(UUID uuid) {
        Entity entity = entitiesById.get(uuid);
        return entity != null && entity.isAlive() ? entity : null;
    }

    /** Every living entity of the level (players included), in the order they were added; removed ones are forgotten. */
    public List<Entity> getAllEntities() {
        entitiesById.values().removeIf(entity -> !entity.isAlive());
        return new ArrayList<>(entitiesById.values());
    }
}
