// Host stand-in (Minecraft, part A - core): a keyed bag of saved values (only the kinds the code uses).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    /** The UUID under the key; throws when there is none. */
    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID uuid) {
            return uuid;
        }
        throw new IllegalArgumentException("No UUID under " + key);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** The string under the key, "" when absent or of another kind. */
    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** The int under the key, 0 when absent or of another kind. */
    public int getInt(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
