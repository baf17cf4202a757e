// Host stand-in (Minecraft): the profiles of players the server has seen, by name.
package net.minecraft.server.players;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<String, GameProfile> profilesByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(profilesByName.get(name));
    }

    public void add(GameProfile profile) {
        profilesByName.put(profile.getName(), profile);
    }
}
