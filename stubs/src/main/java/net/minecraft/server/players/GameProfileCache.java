// Host stand-in (Minecraft): the profiles of players the server has seen, by name, kept in usercache.json.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file = Path.of("usercache.json");
    private final Map<String, GameProfile> profilesByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Reads the players seen before from usercache.json in the working directory, if there is one. */
    public GameProfileCache() {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                for (Entry entry : GSON.fromJson(reader, Entry[].class)) {
                    profilesByName.put(entry.name(), new GameProfile(entry.uuid(), entry.name()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Only names already in the cache are found. The game's cache also looks up unknown or expired
     * names through its profile repository.
     */
    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(profilesByName.get(name));
    }

    public void add(GameProfile profile) {
        profilesByName.put(profile.getName(), profile);
        // Writes only names and UUIDs, while the game's file also stores an expiry date for each
        // entry.
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(profilesByName.values().stream().map(p -> new Entry(p.getName(), p.getId())).toArray(Entry[]::new), writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private record Entry(String name, UUID uuid) {
    }
}
