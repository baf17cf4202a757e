// Host stand-in (console start, part C2): loads the mod, starts the integrated server and its client, reads verbs.
package host;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part of a single-player game: mods are found and constructed once per JVM (as the game
 * loads them once), while each {@link #start()} is a fresh world: a new server, client level and the
 * operator Steve. After every line the server ticks: open menus broadcast their changes and both
 * levels' game time advances.
 */
public final class Console {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final Map<String, String> USAGE = Map.ofEntries(
            Map.entry("console", "console <command>"),
            Map.entry("join", "join <name>"),
            Map.entry("as", "as <name> /<command>"),
            Map.entry("give", "give <item> [count]"),
            Map.entry("enchant", "enchant <id> <level>"),
            Map.entry("use", "use <x> <y> <z>"),
            Map.entry("break", "break <x> <y> <z>"),
            Map.entry("click", "click <x> <y> [button]"),
            Map.entry("shiftclick", "shiftclick <x> <y>"),
            Map.entry("type", "type <text>"),
            Map.entry("key", "key <glfw code>"),
            Map.entry("shot", "shot <file.png>"));

    private static IEventBus modBus;

    static {
        // The event bus logs through log4j-api alone; its simple logger avoids a complaint on stderr at start.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final MinecraftServer server;
    private final ServerPlayer steve;
    private int mouseX;
    private int mouseY;
    private boolean quit;

    private Console() {
        Minecraft minecraft = Minecraft.getInstance();
        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        minecraft.setSingleplayerServer(server);
        minecraft.level = new ClientLevel();
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        steve = login("Steve", true);
    }

    public static void main(String[] args) throws IOException {
        Console console = start();
        System.out.println("Server started, Steve (operator) is logged in. One verb a line; quit ends.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.quit && (line = in.readLine()) != null) {
            System.out.print(console.run(line));
            System.out.flush();
        }
        console.stop();
    }

    /** Loads the mods on first use, then starts a new world with Steve logged in. */
    public static Console start() {
        if (modBus == null) {
            loadMods();
        }
        return new Console();
    }

    /** Runs one verb and the tick after it; returns everything printed meanwhile. */
    public String run(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                Screen screenBefore = Minecraft.getInstance().screen;
                Map<UUID, String> entitiesBefore = entities();
                execute(trimmed);
                tick();
                reportChanges(screenBefore, entitiesBefore);
            }
        } finally {
            System.out.flush();
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Closes open menus (their contents are saved as on leaving) and clears the client. */
    public void stop() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu != null) {
                player.closeContainer();
            }
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.gameMode = null;
        minecraft.setSingleplayerServer(null);
    }

    /**
     * Finds each mod as the loader does: the folder holding META-INF/neoforge.mods.toml is the mod
     * file, its modIds name the mods, and the class in that folder annotated {@code @Mod(modId)} is
     * constructed with the mod bus. Then the registration events are posted on the mod bus.
     */
    private static void loadMods() {
        modBus = BusBuilder.builder().build();
        try {
            Enumeration<URL> tomls = Console.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                if (!"file".equals(toml.getProtocol())) {
                    throw new IllegalStateException("Only mod folders are supported, not " + toml);
                }
                Path file = Path.of(toml.toURI());
                constructMods(file.getParent().getParent(), modIds(file));
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the mods failed", e);
        }
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(BuiltInRegistries.MENU));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
    }

    /** The modId of every [[mods]] table in the file. */
    private static Set<String> modIds(Path toml) throws IOException {
        Set<String> ids = new HashSet<>();
        boolean inMods = false;
        for (String raw : Files.readAllLines(toml)) {
            String line = raw.trim();
            if (line.startsWith("[")) {
                inMods = line.equals("[[mods]]");
            } else if (inMods && line.startsWith("modId")) {
                String value = line.substring(line.indexOf('=') + 1).trim();
                ids.add(value.substring(1, value.length() - 1));
            }
        }
        return ids;
    }

    private static void constructMods(Path root, Set<String> modIds) throws IOException, ReflectiveOperationException {
        List<String> classNames = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                    String relative = root.relativize(path).toString();
                    classNames.add(relative.substring(0, relative.length() - ".class".length())
                            .replace(File.separatorChar, '.'));
                }
            }
        }
        for (String name : classNames) {
            Class<?> type = Class.forName(name, false, Console.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value())) {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
    }

    /**
     * Creates the server player (with its connection); the local player (Steve) is an operator and gets
     * the client's LocalPlayer. Then the player is placed in the world and PlayerLoggedInEvent fires.
     */
    private ServerPlayer login(String name, boolean local) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        if (local) {
            server.getPlayerList().op(profile);
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.player = new LocalPlayer(minecraft.level, profile);
        }
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void execute(String line) {
        String verb = line.split("\\s+")[0];
        String rest = line.substring(verb.length()).trim();
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        try {
            if (verb.startsWith("/")) {
                server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), line);
                return;
            }
            // Each <...> in a verb's usage is one required word.
            if (USAGE.containsKey(verb) && args.length < USAGE.get(verb).chars().filter(c -> c == '<').count()) {
                throw new UsageException();
            }
            switch (verb) {
                case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest);
                case "join" -> join(args[0]);
                case "as" -> as(args[0], rest.substring(args[0].length()).trim());
                case "give" -> give(args[0], args.length > 1 ? number(args[1]) : 1);
                case "enchant" -> enchant(args[0], number(args[1]));
                case "use" -> use(blockPos(args));
                case "break" -> breakBlock(blockPos(args));
                case "click" -> click(number(args[0]), number(args[1]), args.length > 2 ? number(args[2]) : 0, false);
                case "shiftclick" -> click(number(args[0]), number(args[1]), 0, true);
                case "type" -> type(line.substring(line.indexOf(' ') + 1));
                case "key" -> key(number(args[0]));
                case "shot" -> shot(args[0]);
                case "close" -> key(256);
                case "quit" -> {
                    quit = true;
                    System.out.println("Bye");
                }
                default -> System.out.println("Unknown verb: " + verb);
            }
        } catch (UsageException e) {
            System.out.println("Usage: " + USAGE.get(verb));
        } catch (IOException e) {
            System.out.println("Failed: " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
            e.printStackTrace();
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new UsageException();
        }
    }

    private static BlockPos blockPos(String[] args) {
        return new BlockPos(number(args[0]), number(args[1]), number(args[2]));
    }

    private static final class UsageException extends RuntimeException {
    }

    private void join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        login(name, false);
        System.out.println(name + " joined the game");
    }

    private void as(String name, String command) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            System.out.println("No player named " + name + " is online");
            return;
        }
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    private void give(String id, int count) {
        if (count < 1) {
            throw new UsageException();
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
        if (item == null || item == Items.AIR) {
            System.out.println("Unknown item: " + id);
            return;
        }
        Inventory inventory = steve.getInventory();
        inventory.setItem(inventory.selected, new ItemStack(item, count));
        System.out.println("Steve holds " + describe(inventory.getSelected()));
    }

    private void enchant(String id, int level) {
        ItemStack held = steve.getMainHandItem();
        if (held.isEmpty()) {
            System.out.println("Steve holds nothing to enchant");
            return;
        }
        Holder<Enchantment> enchantment = Enchantments.byId(ResourceLocation.tryParse(id));
        if (enchantment == null) {
            System.out.println("Unknown enchantment: " + id);
            return;
        }
        held.enchant(enchantment, level);
        System.out.println("Enchanted " + describe(held) + " with " + enchantment.getRegisteredName() + " " + level);
    }

    /** Right-clicks the top face of the block: the block's own use first, else the held block item places. */
    private void use(BlockPos pos) {
        ServerLevel level = server.overworld();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5),
                Direction.UP, pos, false);
        BlockState state = level.getBlockState(pos);
        InteractionResult result = state.useWithoutItem(level, steve, hit);
        if (result.consumesAction()) {
            System.out.println("Used " + describe(state) + " at " + describe(pos));
            return;
        }
        ItemStack held = steve.getMainHandItem();
        if (!(held.getItem() instanceof BlockItem blockItem)) {
            System.out.println("Nothing happened");
            return;
        }
        BlockPos target = pos.relative(Direction.UP);
        BlockState before = level.getBlockState(target);
        blockItem.useOn(new UseOnContext(level, steve, held, hit));
        BlockState after = level.getBlockState(target);
        if (after == before) {
            System.out.println("Nothing was placed");
        } else {
            System.out.println("Placed " + describe(after) + " at " + describe(target));
        }
    }

    private void breakBlock(BlockPos pos) {
        ServerLevel level = server.overworld();
        BlockState state = level.getBlockState(pos);
        if (!level.destroyBlock(pos, true)) {
            System.out.println("Nothing to break at " + describe(pos));
            return;
        }
        System.out.println("Broke " + describe(state) + " at " + describe(pos));
    }

    private void click(int x, int y, int button, boolean shift) {
        mouseX = x;
        mouseY = y;
        Screen screen = openScreen();
        if (screen == null) {
            return;
        }
        Screen.setShiftDown(shift);
        try {
            screen.mouseMoved(x, y);
            screen.mouseClicked(x, y, button);
        } finally {
            Screen.setShiftDown(false);
        }
        System.out.println((shift ? "Shift-clicked " : "Clicked ") + x + " " + y + (shift ? "" : " button " + button));
        LocalPlayer player = Minecraft.getInstance().player;
        if (player.containerMenu != null && !player.containerMenu.getCarried().isEmpty()) {
            System.out.println("Carrying " + describe(player.containerMenu.getCarried()));
        }
    }

    private void type(String text) {
        Screen screen = openScreen();
        if (screen == null) {
            return;
        }
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
        System.out.println("Typed \"" + text + "\"");
    }

    private void key(int code) {
        Screen screen = openScreen();
        if (screen == null) {
            return;
        }
        screen.keyPressed(code, 0, 0);
        System.out.println(code == 256 ? "Pressed Escape" : "Pressed key " + code);
    }

    private void shot(String file) throws IOException {
        Screen screen = openScreen();
        if (screen == null) {
            return;
        }
        BufferedImage image = Minecraft.getInstance().renderScreenshot(mouseX, mouseY);
        File out = new File(file);
        ImageIO.write(image, "png", out);
        System.out.println("Saved " + out.getPath());
    }

    private static Screen openScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            System.out.println("No screen is open");
        }
        return screen;
    }

    /** One server tick: open menus send their changes, Steve's client inventory follows, time moves on. */
    private void tick() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && steve.containerMenu == null) {
            Inventory from = steve.getInventory();
            Inventory to = client.getInventory();
            for (int i = 0; i < from.getContainerSize(); i++) {
                to.setItem(i, from.getItem(i).copy());
            }
            to.selected = from.selected;
        }
        ServerLevel level = server.overworld();
        level.setGameTime(level.getGameTime() + 1);
        ClientLevel clientLevel = Minecraft.getInstance().level;
        clientLevel.setGameTime(clientLevel.getGameTime() + 1);
    }

    private void reportChanges(Screen screenBefore, Map<UUID, String> entitiesBefore) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != screenBefore) {
            System.out.println(screen == null ? "Screen closed"
                    : "Screen open: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        }
        Map<UUID, String> entitiesAfter = entities();
        entitiesAfter.forEach((id, entity) -> {
            if (!entitiesBefore.containsKey(id)) {
                System.out.println("Spawned " + entity);
            }
        });
        entitiesBefore.forEach((id, entity) -> {
            if (!entitiesAfter.containsKey(id)) {
                System.out.println("Removed " + entity);
            }
        });
    }

    /** The living non-player entities of the world, described. */
    private Map<UUID, String> entities() {
        Map<UUID, String> entities = new LinkedHashMap<>();
        for (Entity entity : server.overworld().getAllEntities()) {
            if (entity.isAlive() && !(entity instanceof Player)) {
                entities.put(entity.getUUID(), describe(entity));
            }
        }
        return entities;
    }

    private static String describe(Entity entity) {
        String text = entity instanceof ItemEntity item ? "item " + describe(item.getItem()) : entity.getClass().getSimpleName();
        if (entity.getCustomName() != null) {
            text += " \"" + entity.getCustomName().getString() + "\"";
        }
        return text + String.format(" at %.2f %.2f %.2f", entity.getX(), entity.getY(), entity.getZ());
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " x " + stack.getHoverName().getString();
    }

    private static String describe(BlockState state) {
        String text = String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            text += " facing " + state.getValue(BlockStateProperties.HORIZONTAL_FACING).getSerializedName();
        }
        return text;
    }

    private static String describe(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
