// Host stand-in (Minecraft): English text for translation keys, from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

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

    /** The text for the key, the derived name, or else the key itself. */
    public String getOrDefault(String key) {
        String[] parts = key.split("\\.");
        for (int i = 0; i < Math.min(2, parts.length); i++) {
            String text = entries(parts[i]).get(key);
            if (text != null) {
                return text;
            }
        }
        if (parts.length >= 3 && NAMED_KINDS.contains(parts[0])) {
            return Arrays.stream(parts[parts.length - 1].split("_")).filter(w -> !w.isEmpty())
                    .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" "));
        }
        return key;
    }

    private synchronized Map<String, String> entries(String namespace) {
        return byNamespace.computeIfAbsent(namespace, Language::load);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = new HashMap<>();
        InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read language file of " + namespace, e);
            }
        }
        return entries;
    }
}
