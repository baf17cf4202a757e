// Host stand-in (Minecraft, part A - core): English text for translation keys, from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A key such as "galreria.msg.x" or "block.galreria.warehouse_chest" is looked up in the language
 * file of its first or second dot-separated part (assets/galreria/lang/en_us.json), found on the
 * class path. The game's own files are not here, so a missing item, block, enchantment or entity
 * key gets its English name from the id ("item.minecraft.diamond_sword" -> "Diamond Sword").
 */
public class Language {
    private static final Language INSTANCE = new Language();
    private static final Set<String> NAMED_KINDS = Set.of("item", "block", "enchantment", "entity");

    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public boolean has(String key) {
        return lookup(key) != null;
    }

    /** The text for the key, the derived name, or else the key itself. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String text = lookup(key);
        if (text != null) {
            return text;
        }
        String[] parts = key.split("\\.");
        if (parts.length >= 3 && NAMED_KINDS.contains(parts[0])) {
            return englishName(parts[parts.length - 1]);
        }
        return fallback;
    }

    private String lookup(String key) {
        String[] parts = key.split("\\.");
        for (int i = 0; i < Math.min(2, parts.length); i++) {
            String text = entries(parts[i]).get(key);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** "diamond_sword" -> "Diamond Sword". */
    private static String englishName(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    private synchronized Map<String, String> entries(String namespace) {
        return byNamespace.computeIfAbsent(namespace, Language::load);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = new HashMap<>();
        if (!namespace.matches("[a-z0-9_.-]+")) {
            return entries;
        }
        URL url = Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
        if (url == null) {
            return entries;
        }
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read language file " + url, e);
        }
        return entries;
    }
}
