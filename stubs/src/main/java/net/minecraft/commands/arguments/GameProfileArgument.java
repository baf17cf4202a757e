// Host stand-in (Minecraft): a player name argument resolved to online or known profiles.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown player"));

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    /**
     * Reads a name up to the next space. When the command runs it names an online player, else one
     * the server has seen; else "Unknown player".
     */
    @Override
    public Result parse(StringReader reader) {
        int start = reader.getCursor();
        // Any text up to a space is taken as a name, whereas the game's argument also accepts
        // entity selectors such as @a or @p, which this stub would read as a plain name.
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            MinecraftServer server = source.getServer();
            ServerPlayer online = server.getPlayerList().getPlayerByName(name);
            return List.of(online != null ? online.getGameProfile()
                    : server.getProfileCache().get(name).orElseThrow(ERROR_UNKNOWN_PLAYER::create));
        };
    }

    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
