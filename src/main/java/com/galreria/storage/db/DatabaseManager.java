/*
 * Keeps player warehouses in one SQLite connection: per-player settings, per-tab names and icons,
 * slot items as ItemStack stream-codec bytes, slot locks and an admin audit log. It also writes
 * whole-database and per-player backups and restores a player from JSON. Every public method is
 * synchronized on the class, so callers on different threads never use the connection at the same
 * time. Reads fall back to defaults when the connection is missing, the row is absent or SQL
 * fails. Writes go through update or exec, and multi-row replacements run inside inTransaction.
 * Errors are printed rather than thrown, except where a flag or result string reports them.
 */
package com.galreria.storage.db;

import com.galreria.storage.GalreRiaMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's own SQLite storage. Before {@link #init(Path)} (and after {@link #close()}) reads return
 * their defaults and writes do nothing.
 */
public final class DatabaseManager {
    /**
     * Built without HTML escaping, so characters such as = in base64 data or < in names appear
     * as-is in backup JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Null while closed; isReady, queryOne, update and the public read loops check it before use.
     */
    private static Connection connection;

    private DatabaseManager() {
    }

    /**
     * Maps the current row of a result set to one value for queryOne.
     */
    private interface Row<T> {
        T map(ResultSet rs) throws SQLException;
    }

    public static synchronized void init(Path dbFile) {
        // Closing first lets init run again for a new server without keeping the old connection
        // open.
        close();
        try {
            // The JDBC URL gets the absolute path, so a relative file name resolves against the
            // working directory.
            Connection c = DriverManager.getConnection("jdbc:sqlite:" + dbFile.toAbsolutePath());
            try (Statement st = c.createStatement()) {
                // These column defaults match the fallbacks of getUnlockedTabs, getAutoSort and
                // getPlayerTheme. A player with no row and a row created by another setter
                // therefore read the same values.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid TEXT PRIMARY KEY, "
                        + "unlocked_tabs INTEGER NOT NULL DEFAULT 1, auto_sort INTEGER NOT NULL DEFAULT 0, "
                        + "theme TEXT NOT NULL DEFAULT 'VANILLA')");
                st.executeUpdate("CREATE TABLE IF NOT EXISTS items (uuid TEXT NOT NULL, tab INTEGER NOT NULL, "
                        + "slot INTEGER NOT NULL, data BLOB NOT NULL, PRIMARY KEY (uuid, tab, slot))");
                st.executeUpdate("CREATE TABLE IF NOT EXISTS tabs (uuid TEXT NOT NULL, tab INTEGER NOT NULL, "
                        + "name TEXT, icon TEXT, PRIMARY KEY (uuid, tab))");
                st.executeUpdate("CREATE TABLE IF NOT EXISTS locks (uuid TEXT NOT NULL, tab INTEGER NOT NULL, "
                        + "slot INTEGER NOT NULL, reason TEXT, PRIMARY KEY (uuid, tab, slot))");
                st.executeUpdate("CREATE TABLE IF NOT EXISTS audit_log (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "time INTEGER NOT NULL, admin TEXT, target TEXT, action TEXT)");
            }
            // Assigned only after every table exists, so a failure leaves isReady false.
            connection = c;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        connection = null;
    }

    public static synchronized boolean isReady() {
        return connection != null;
    }

    // --- tabs and player settings ---

    public static synchronized int getUnlockedTabs(UUID uuid) {
        // A player never stored before reads as having one unlocked tab.
        return queryOne(1, rs -> rs.getInt(1), "SELECT unlocked_tabs FROM players WHERE uuid = ?", uuid.toString());
    }

    public static synchronized void setUnlockedTabs(UUID uuid, int count) {
        setPlayerColumn("unlocked_tabs", uuid, count);
    }

    public static synchronized boolean getAutoSort(UUID uuid) {
        return queryOne(false, rs -> rs.getInt(1) != 0, "SELECT auto_sort FROM players WHERE uuid = ?", uuid.toString());
    }

    public static synchronized void setAutoSort(UUID uuid, boolean enabled) {
        setPlayerColumn("auto_sort", uuid, enabled ? 1 : 0);
    }

    public static synchronized String getPlayerTheme(UUID uuid) {
        return queryOne("VANILLA", rs -> rs.getString(1), "SELECT theme FROM players WHERE uuid = ?", uuid.toString());
    }

    public static synchronized void setPlayerTheme(UUID uuid, String theme) {
        setPlayerColumn("theme", uuid, theme);
    }

    public static synchronized String getTabName(UUID uuid, int tab) {
        // Null when the tab has no row or its name was never set.
        return queryOne(null, rs -> rs.getString(1), "SELECT name FROM tabs WHERE uuid = ? AND tab = ?", uuid.toString(), tab);
    }

    public static synchronized void setTabName(UUID uuid, int tab, String name) {
        setTabColumn("name", uuid, tab, name);
    }

    public static synchronized String getTabIcon(UUID uuid, int tab) {
        return queryOne(null, rs -> rs.getString(1), "SELECT icon FROM tabs WHERE uuid = ? AND tab = ?", uuid.toString(), tab);
    }

    public static synchronized void setTabIcon(UUID uuid, int tab, String icon) {
        setTabColumn("icon", uuid, tab, icon);
    }

    // column is always one of this class's constants, never user input
    private static void setPlayerColumn(String column, UUID uuid, Object value) {
        // Works as an upsert. The first write for a player inserts a row whose other columns take
        // their defaults; later writes change only this column.
        update("INSERT INTO players (uuid, " + column + ") VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET "
                + column + " = excluded." + column, uuid.toString(), value);
    }

    private static void setTabColumn(String column, UUID uuid, int tab, String value) {
        // The same upsert for tabs, so setting an icon leaves an existing name untouched, and the
        // reverse.
        update("INSERT INTO tabs (uuid, tab, " + column + ") VALUES (?, ?, ?) ON CONFLICT(uuid, tab) DO UPDATE SET "
                + column + " = excluded." + column, uuid.toString(), tab, value);
    }

    // --- items ---

    /** The tab's stored stacks in a list of {@code size} slots; stored slots at or beyond size are ignored. */
    public static synchronized NonNullList<ItemStack> getItems(UUID uuid, int tab, int size) {
        // Starts as size empty stacks, so missing rows, a closed database or a failed query all
        // give empty slots.
        NonNullList<ItemStack> items = NonNullList.withSize(size, ItemStack.EMPTY);
        if (connection == null) return items;
        try (PreparedStatement ps = prepare("SELECT slot, data FROM items WHERE uuid = ? AND tab = ?", uuid.toString(), tab);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int slot = rs.getInt(1);
                // Rows outside 0 to size-1 are skipped, so with size 45 a stored slot 50 is not
                // returned.
                if (slot >= 0 && slot < size) {
                    items.set(slot, decode(rs.getBytes(2)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /** Replaces the whole tab with the list (index = slot) in one transaction; empty stacks are not stored. */
    public static synchronized void saveItems(UUID uuid, int tab, List<ItemStack> items) {
        if (connection == null) return;
        try {
            inTransaction(() -> {
                // The delete covers the whole tab, so any stored slot at or beyond items.size() is
                // removed too. A failure part-way rolls the tab back to its previous contents.
                exec("DELETE FROM items WHERE uuid = ? AND tab = ?", uuid.toString(), tab);
                for (int slot = 0; slot < items.size(); slot++) {
                    ItemStack stack = items.get(slot);
                    // Empty stacks leave no row, and getItems reads a missing row as EMPTY.
                    if (stack != null && !stack.isEmpty()) {
                        exec("INSERT INTO items (uuid, tab, slot, data) VALUES (?, ?, ?, ?)", uuid.toString(), tab, slot, encode(stack));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ItemStack getItemInSlot(UUID uuid, int tab, int slot) {
        // EMPTY when the slot has no row.
        return queryOne(ItemStack.EMPTY, rs -> decode(rs.getBytes(1)),
                "SELECT data FROM items WHERE uuid = ? AND tab = ? AND slot = ?", uuid.toString(), tab, slot);
    }

    /** Stores the stack in the slot; an empty stack clears the slot. */
    public static synchronized void setItemInSlot(UUID uuid, int tab, int slot, ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            update("DELETE FROM items WHERE uuid = ? AND tab = ? AND slot = ?", uuid.toString(), tab, slot);
        } else {
            // INSERT OR REPLACE overwrites the row keyed by uuid, tab and slot.
            update("INSERT OR REPLACE INTO items (uuid, tab, slot, data) VALUES (?, ?, ?, ?)",
                    uuid.toString(), tab, slot, encode(stack));
        }
    }

    // --- slot locks ---

    public static synchronized void lockSlot(UUID uuid, int tab, int slot, String reason) {
        // Locking a slot again replaces its reason.
        update("INSERT OR REPLACE INTO locks (uuid, tab, slot, reason) VALUES (?, ?, ?, ?)", uuid.toString(), tab, slot, reason);
    }

    public static synchronized void unlockSlot(UUID uuid, int tab, int slot) {
        update("DELETE FROM locks WHERE uuid = ? AND tab = ? AND slot = ?", uuid.toString(), tab, slot);
    }

    public static synchronized boolean isSlotLocked(UUID uuid, int tab, int slot) {
        // Any row means locked; the mapper ignores the reason.
        return queryOne(false, rs -> true, "SELECT 1 FROM locks WHERE uuid = ? AND tab = ? AND slot = ?", uuid.toString(), tab, slot);
    }

    /** Every lock of the player as "tab:slot" -> reason ("" for a lock without one). */
    public static synchronized Map<String, String> getLockedSlots(UUID uuid) {
        Map<String, String> locks = new HashMap<>();
        if (connection == null) return locks;
        // COALESCE turns a null reason into an empty string, so every value in the map is
        // non-null.
        try (PreparedStatement ps = prepare("SELECT tab, slot, COALESCE(reason, '') FROM locks WHERE uuid = ?", uuid.toString());
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                locks.put(rs.getInt(1) + ":" + rs.getInt(2), rs.getString(3));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return locks;
    }

    // --- audit log ---

    public static synchronized void logAudit(String admin, String target, String action) {
        // The time is stored as epoch milliseconds and formatted only when read.
        update("INSERT INTO audit_log (time, admin, target, action) VALUES (?, ?, ?, ?)",
                System.currentTimeMillis(), admin, target, action);
    }

    /** One 1-based page of the audit log, newest first, as "[yyyy-MM-dd HH:mm:ss] admin -> target: action". */
    public static synchronized List<String> getAuditLogs(int page, int perPage) {
        List<String> lines = new ArrayList<>();
        if (connection == null) return lines;
        // Formats in the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The offset is (page - 1) * perPage computed as a long, so page 3 with 10 per page skips
        // 20 rows and returns rows 21 to 30. Ordering by id breaks ties between entries logged in
        // the same millisecond, latest inserted first.
        try (PreparedStatement ps = prepare("SELECT time, admin, target, action FROM audit_log "
                + "ORDER BY time DESC, id DESC LIMIT ? OFFSET ?", perPage, (long) (page - 1) * perPage);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                lines.add("[" + format.format(new Date(rs.getLong(1))) + "] " + rs.getString(2) + " -> "
                        + rs.getString(3) + ": " + rs.getString(4));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lines;
    }

    // --- backups ---

    /** Writes a full copy of the database to "Warehouse Backups/warehouse_&lt;time&gt;.db". */
    public static synchronized boolean backupCompleteDatabase(String time) {
        if (connection == null) return false;
        File dir = new File("Warehouse Backups");
        dir.mkdirs();
        File target = new File(dir, "warehouse_" + time + ".db");
        try {
            // VACUUM INTO has SQLite write a compacted copy of the open database, with the target
            // path bound as a parameter.
            exec("VACUUM INTO ?", target.getAbsolutePath());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes "Player Warehouse Backups/&lt;name&gt;_&lt;time&gt;.json": uuid, name, unlockedTabs and a list of
     * tabs, each with its index, name, icon and items (slot plus base64 of the stack's codec bytes).
     */
    public static synchronized boolean backupPlayerWarehouse(UUID uuid, String name, String time) {
        if (connection == null) return false;
        try {
            // A TreeMap keyed by tab index, so tabs are written in ascending order.
            Map<Integer, JsonObject> tabs = new TreeMap<>();
            try (PreparedStatement ps = prepare("SELECT tab, name, icon FROM tabs WHERE uuid = ?", uuid.toString());
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Tabs with a name or icon row are created here. The items query adds tabs
                    // that only hold items, and those get no name or icon property.
                    JsonObject tab = tabJson(tabs, rs.getInt(1));
                    tab.addProperty("name", rs.getString(2));
                    tab.addProperty("icon", rs.getString(3));
                }
            }
            try (PreparedStatement ps = prepare("SELECT tab, slot, data FROM items WHERE uuid = ? ORDER BY tab, slot", uuid.toString());
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("slot", rs.getInt(2));
                    // Stored bytes are base64-encoded as they are, without being decoded into
                    // stacks.
                    item.addProperty("data", Base64.getEncoder().encodeToString(rs.getBytes(3)));
                    tabJson(tabs, rs.getInt(1)).getAsJsonArray("items").add(item);
                }
            }
            JsonObject root = new JsonObject();
            root.addProperty("uuid", uuid.toString());
            root.addProperty("name", name);
            // Calling the synchronized getUnlockedTabs from here is allowed, since Java monitors
            // are reentrant.
            root.addProperty("unlockedTabs", getUnlockedTabs(uuid));
            JsonArray tabArray = new JsonArray();
            tabs.values().forEach(tabArray::add);
            root.add("tabs", tabArray);

            Path dir = Path.of("Player Warehouse Backups");
            Files.createDirectories(dir);
            // The file name is the given name and time joined by an underscore; a file of the same
            // name is overwritten.
            try (Writer writer = Files.newBufferedWriter(dir.resolve(name + "_" + time + ".json"), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static JsonObject tabJson(Map<Integer, JsonObject> tabs, int index) {
        // Creates a tab object with its index and an empty items array the first time an index is
        // seen, and returns that same object afterwards.
        return tabs.computeIfAbsent(index, i -> {
            JsonObject tab = new JsonObject();
            tab.addProperty("tab", i);
            tab.add("items", new JsonArray());
            return tab;
        });
    }

    /**
     * Restores a file written by {@link #backupPlayerWarehouse} onto target, replacing its tab count,
     * tab names, icons and items in one transaction. Returns "SUCCESS", "UUID_MISMATCH" (file of another
     * uuid and not forced) or the reason it failed.
     */
    public static synchronized String importPlayerWarehouse(UUID target, File file, boolean force) {
        if (connection == null) return "Database not ready";
        if (!file.isFile()) return "File not found: " + file.getName();
        try {
            JsonObject root;
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Unless forced, the uuid stored in the file must equal target; with force, one
            // player's backup can be restored onto another.
            if (!force && !target.equals(UUID.fromString(root.get("uuid").getAsString()))) {
                return "UUID_MISMATCH";
            }
            // A missing or malformed field throws here, before anything is written, and the
            // exception's message becomes the result.
            int unlockedTabs = root.get("unlockedTabs").getAsInt();
            JsonArray tabs = root.getAsJsonArray("tabs");
            String id = target.toString();
            // The target's existing item and tab rows are deleted before the inserts, so
            // afterwards they match the file, and any failure inside rolls all of it back. Locks
            // and the other player columns are left as they were.
            inTransaction(() -> {
                exec("DELETE FROM items WHERE uuid = ?", id);
                exec("DELETE FROM tabs WHERE uuid = ?", id);
                exec("INSERT INTO players (uuid, unlocked_tabs) VALUES (?, ?) ON CONFLICT(uuid) DO UPDATE SET "
                        + "unlocked_tabs = excluded.unlocked_tabs", id, unlockedTabs);
                for (JsonElement element : tabs) {
                    JsonObject tab = element.getAsJsonObject();
                    int index = tab.get("tab").getAsInt();
                    String name = stringOrNull(tab, "name");
                    String icon = stringOrNull(tab, "icon");
                    // A tab with neither a name nor an icon gets no row, the same as a tab that
                    // was never named.
                    if (name != null || icon != null) {
                        exec("INSERT INTO tabs (uuid, tab, name, icon) VALUES (?, ?, ?, ?)", id, index, name, icon);
                    }
                    for (JsonElement itemElement : tab.getAsJsonArray("items")) {
                        JsonObject item = itemElement.getAsJsonObject();
                        // The item bytes are decoded from base64 and stored without being parsed
                        // into a stack.
                        exec("INSERT INTO items (uuid, tab, slot, data) VALUES (?, ?, ?, ?)", id, index,
                                item.get("slot").getAsInt(), Base64.getDecoder().decode(item.get("data").getAsString()));
                    }
                }
            });
            return "SUCCESS";
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private static String stringOrNull(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Treats a missing key and a JSON null alike.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // --- helpers ---

    private interface Work {
        void run() throws Exception;
    }

    /** Runs work as one transaction; on failure it is rolled back and the exception rethrown. */
    private static void inTransaction(Work work) throws Exception {
        // Turning auto-commit off makes the following statements one transaction; the finally
        // turns it back on so later single statements commit on their own. Callers check
        // connection for null before calling.
        connection.setAutoCommit(false);
        try {
            work.run();
            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(true);
        }
    }

    /**
     * Binds args to 1-based parameter positions in order, and the caller closes the statement.
     */
    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    /**
     * Throws instead of printing, so a failure inside inTransaction reaches its rollback.
     */
    private static void exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            ps.executeUpdate();
        }
    }

    /**
     * Runs single statements outside transactions: it does nothing while closed, and errors are
     * printed and swallowed.
     */
    private static void update(String sql, Object... args) {
        if (connection == null) return;
        try {
            exec(sql, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps only the first row. The fallback is returned when the database is closed, when there is
     * no row, or when the query or the mapper throws.
     */
    private static <T> T queryOne(T fallback, Row<T> row, String sql, Object... args) {
        if (connection == null) return fallback;
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? row.map(rs) : fallback;
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    private static RegistryAccess registries() {
        // Encoding and decoding stacks need registries; before a server is running this falls back
        // to RegistryAccess.EMPTY.
        return GalreRiaMod.currentServer != null ? GalreRiaMod.currentServer.registryAccess() : RegistryAccess.EMPTY;
    }

    private static byte[] encode(ItemStack stack) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries());
        // OPTIONAL_STREAM_CODEC also accepts an empty stack, although saveItems and setItemInSlot
        // only pass non-empty ones.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        // Copies just the written bytes, not the buffer's spare capacity.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private static ItemStack decode(byte[] bytes) {
        // Wraps the array without copying it and decodes with the same codec encode used.
        return ItemStack.OPTIONAL_STREAM_CODEC.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), registries()));
    }
}
