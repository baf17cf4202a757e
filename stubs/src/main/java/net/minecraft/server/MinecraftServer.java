// Host stand-in (Minecraft): the integrated server - overworld, players, commands, recipes.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    /**
     * Always the empty registry access here, whereas the game's server holds the registries loaded
     * from its data packs.
     */
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.EMPTY;
    private final RecipeManager recipeManager = new RecipeManager(registryAccess);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    /** Operators get level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        // Any operator gets level 4 here, whereas the game reads the level stored in the
        // operator's list entry, falling back to the server's configured operator level.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** The server console: level 4, no entity, in the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, null, 4);
    }
}
