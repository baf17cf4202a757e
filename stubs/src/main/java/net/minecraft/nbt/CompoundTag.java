// Host stand-in (Minecraft): a keyed bag of saved values (only the kinds the code uses).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, UUID> uuids = new LinkedHashMap<>();

    public void putUUID(String key, UUID value) {
        uuids.put(key, value);
    }

    public boolean hasUUID(String key) {
        return uuids.containsKey(key);
    }

    /** The UUID under the key; throws when there is none. */
    public UUID getUUID(String key) {
        UUID uuid = uuids.get(key);
        if (uuid == null) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        return uuid;
    }
}
