// Host stand-in (Minecraft, part B2 - server): the server's overworld.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess(), server.getRecipeManager());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The living entity with that UUID, or null; removed entities are forgotten here. */
    @Nullable
    public Entity getEntity(UUID uuid) {
        forgetRemovedEntities();
        return entitiesById.get(uuid);
    }

    /** Every living entity of the level (players included), in the order they were added. */
    public List<Entity> getAllEntities() {
        forgetRemovedEntities();
        return new ArrayList<>(entitiesById.values());
    }

    private void forgetRemovedEntities() {
        entitiesById.values().removeIf(entity -> !entity.isAlive());
    }
}
