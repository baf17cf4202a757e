// Host stand-in (console start): loads the mod, starts the integrated server and its client, reads verbs.
package host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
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

/** Mods load once per JVM; each {@link #start()} is a fresh world (server, client level, operator Steve). */
public final class Console {
    /** Verb -> usage; each <...> is one required word. */
    private static final Map<String, String> USAGE = new HashMap<>();
    private static IEventBus modBus;

    static {
        for (String usage : new String[] {"console <command>", "join <name>", "as <name> /<command>", "give <item> [count]",
                "enchant <id> <level>", "use <x> <y> <z>", "break <x> <y> <z>", "click <x> <y> [button]",
                "shiftclick <x> <y>", "type <text>", "key <glfw code>", "shot <file.png>"}) {
            USAGE.put(usage.split(" ")[0], usage);
        }
        // The event bus logs through log4j-api alone; its simple logger avoids a complaint on stderr at start.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final Minecraft minecraft = Minecraft.getInstance();
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer steve;
    private int mouseX;
    private int mouseY;
    private boolean quit;

    private Console() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        minecraft.setSingleplayerServer(server);
        minecraft.level = new ClientLevel();
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        steve = login("Steve", true);
    }

    public static void main(String[] args) throws IOException {
        Console console = start();
        System.out.println("Server started, Steve (operator) is logged in. One verb a line; quit ends.");
        var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.quit && (line = in.readLine()) != null) {
            System.out.print(console.run(line));
        }
        console.stop();
    }

    public static Console start() {
        if (modBus == null) {
            try {
                loadMods();
            } catch (Exception e) {
                throw new IllegalStateException("Loading the mods failed", e);
            }
        }
        return new Console();
    }

    /** Runs one verb, the tick and the frame after it; returns everything printed meanwhile. */
    public String run(String line) {
        PrintStream out = System.out;
        var printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            if (!line.isBlank()) {
                Screen screenBefore = minecraft.screen;
                Map<UUID, String> entitiesBefore = entities();
                execute(line.trim());
                tick();
                if (minecraft.screen != null) {
                    // One frame, drawn off-screen, as the game draws frames between inputs.
                    minecraft.renderScreenshot(mouseX, mouseY);
                }
                if (minecraft.screen != screenBefore) {
                    System.out.println(minecraft.screen == null ? "Screen closed" : "Screen open: "
                            + minecraft.screen.getClass().getSimpleName() + " \"" + minecraft.screen.getTitle().getString() + "\"");
                }
                Map<UUID, String> entitiesAfter = entities();
                entitiesAfter.keySet().stream().filter(id -> !entitiesBefore.containsKey(id))
                        .forEach(id -> System.out.println("Spawned " + entitiesAfter.get(id)));
                entitiesBefore.keySet().stream().filter(id -> !entitiesAfter.containsKey(id))
                        .forEach(id -> System.out.println("Removed " + entitiesBefore.get(id)));
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Closes open menus (saving them as on leaving) and clears the client. */
    public void stop() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu != null) {
                player.closeContainer();
            }
        }
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.gameMode = null;
        minecraft.setSingleplayerServer(null);
    }

    /** As the loader does: each class annotated @Mod(id) beside a neoforge.mods.toml naming id in [[mods]] gets the mod bus. */
    private static void loadMods() throws Exception {
        modBus = BusBuilder.builder().build();
        ClassLoader loader = Console.class.getClassLoader();
        for (var toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path file = Path.of(toml.toURI());
            Path root = file.getParent().getParent();
            var modIds = new HashSet<String>();
            // Tables are found by splitting the text at lines that begin with '[', and only a
            // double-quoted modId inside a [[mods]] table counts: a text scan rather than the TOML
            // parsing that NeoForge's loader performs.
            for (String table : Files.readString(file).split("\n\\s*\\[")) {
                var id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"(.*)\"").matcher(table);
                if (table.startsWith("[mods]]") && id.find()) {
                    modIds.add(id.group(1));
                }
            }
            try (var files = Files.walk(root)) {
                for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    if (new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                        String name = root.relativize(path).toString().replace(File.separatorChar, '.');
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                        Mod mod = type.getAnnotation(Mod.class);
                        if (mod != null && modIds.contains(mod.value())) {
                            // Only a public constructor taking exactly an IEventBus is used here,
                            // whereas NeoForge's Java mod loader also accepts constructors that
                            // take the mod container or the distribution.
                            type.getConstructor(IEventBus.class).newInstance(modBus);
                        }
                    }
                }
            }
        }
        // RegisterEvent is posted here for these four registries alone, followed by payload and
        // menu-screen registration, once per JVM; NeoForge's loader fires RegisterEvent for every
        // registry.
        for (var event : List.of(new RegisterEvent(BuiltInRegistries.BLOCK), new RegisterEvent(BuiltInRegistries.ITEM),
                new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE), new RegisterEvent(BuiltInRegistries.MENU),
                new RegisterPayloadHandlersEvent(), new RegisterMenuScreensEvent())) {
            modBus.post(event);
        }
    }

    private ServerPlayer login(String name, boolean local) {
        var profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        var player = new ServerPlayer(server, server.overworld(), profile);
        if (local) {
            server.getPlayerList().op(profile);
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
            if (USAGE.containsKey(verb) && args.length < USAGE.get(verb).chars().filter(c -> c == '<').count()) {
                throw new UsageException();
            }
            switch (verb.startsWith("/") ? "/" : verb) {
                case "/" -> server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), line);
                case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest);
                case "join" -> {
                    if (server.getPlayerList().getPlayerByName(args[0]) != null) {
                        System.out.println(args[0] + " is already online");
                    } else {
                        login(args[0], false);
                        System.out.println(args[0] + " joined the game");
                    }
                }
                case "as" -> {
                    ServerPlayer player = server.getPlayerList().getPlayerByName(args[0]);
                    if (player == null) {
                        System.out.println("No player named " + args[0] + " is online");
                    } else {
                        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest.substring(args[0].length()).trim());
                    }
                }
                case "give" -> {
                    int count = args.length > 1 ? number(args[1]) : 1;
                    var item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(args[0]));
                    if (count < 1) {
                        throw new UsageException();
                    } else if (item == null || item == Items.AIR) {
                        System.out.println("Unknown item: " + args[0]);
                    } else {
                        steve.getInventory().setItem(steve.getInventory().selected, new ItemStack(item, count));
                        System.out.println("Steve holds " + describe(steve.getMainHandItem()));
                    }
                }
                case "enchant" -> {
                    int level = number(args[1]);
                    ItemStack held = steve.getMainHandItem();
                    var enchantment = held.isEmpty() ? null : Enchantments.byId(ResourceLocation.tryParse(args[0]));
                    if (held.isEmpty()) {
                        System.out.println("Steve holds nothing to enchant");
                    } else if (enchantment == null) {
                        System.out.println("Unknown enchantment: " + args[0]);
                    } else {
                        held.enchant(enchantment, level);
                        System.out.println("Enchanted " + describe(held) + " with " + enchantment.getRegisteredName() + " " + level);
                    }
                }
                case "use" -> use(blockPos(args));
                case "break" -> {
                    BlockPos pos = blockPos(args);
                    BlockState state = server.overworld().getBlockState(pos);
                    System.out.println(server.overworld().destroyBlock(pos, true) ? "Broke " + describe(state) + " at "
                            + describe(pos) : "Nothing to break at " + describe(pos));
                }
                case "click", "shiftclick" -> click(number(args[0]), number(args[1]), args.length > 2 ? number(args[2]) : 0,
                        verb.equals("shiftclick"));
                case "type" -> {
                    if (screenOpen()) {
                        line.substring(verb.length() + 1).chars().forEach(c -> minecraft.screen.charTyped((char) c, 0));
                        System.out.println("Typed \"" + line.substring(verb.length() + 1) + "\"");
                    }
                }
                case "key", "close" -> {
                    int code = verb.equals("key") ? number(args[0]) : 256;
                    if (screenOpen()) {
                        minecraft.screen.keyPressed(code, 0, 0);
                        System.out.println(code == 256 ? "Pressed Escape" : "Pressed key " + code);
                    }
                }
                case "shot" -> {
                    if (screenOpen()) {
                        ImageIO.write(minecraft.renderScreenshot(mouseX, mouseY), "png", new File(args[0]));
                        System.out.println("Saved " + new File(args[0]).getPath());
                    }
                }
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

    /** Right-clicks the top face: the block's own use first, else the held block item places. */
    private void use(BlockPos pos) {
        var level = server.overworld();
        var hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        BlockState state = level.getBlockState(pos);
        // The game first offers the held stack to the block's item-specific use and skips the
        // block's own use while the player sneaks; here only useWithoutItem is tried before the
        // held block item places.
        if (state.useWithoutItem(level, steve, hit).consumesAction()) {
            System.out.println("Used " + describe(state) + " at " + describe(pos));
        } else if (steve.getMainHandItem().getItem() instanceof BlockItem blockItem) {
            BlockPos target = pos.relative(Direction.UP);
            BlockState before = level.getBlockState(target);
            blockItem.useOn(new UseOnContext(level, steve, steve.getMainHandItem(), hit));
            BlockState after = level.getBlockState(target);
            System.out.println(after == before ? "Nothing was placed" : "Placed " + describe(after) + " at " + describe(target));
        } else {
            System.out.println("Nothing happened");
        }
    }

    private boolean screenOpen() {
        if (minecraft.screen == null) {
            System.out.println("No screen is open");
        }
        return minecraft.screen != null;
    }

    private void click(int x, int y, int button, boolean shift) {
        mouseX = x;
        mouseY = y;
        if (!screenOpen()) {
            return;
        }
        Screen.setShiftDown(shift);
        try {
            minecraft.screen.mouseMoved(x, y);
            minecraft.screen.mouseClicked(x, y, button);
        } finally {
            Screen.setShiftDown(false);
        }
        System.out.println((shift ? "Shift-clicked " : "Clicked ") + x + " " + y + (shift ? "" : " button " + button));
        var menu = minecraft.player.containerMenu;
        if (menu != null && !menu.getCarried().isEmpty()) {
            System.out.println("Carrying " + describe(menu.getCarried()));
        }
    }

    /** A server tick: open menus send their changes, Steve's client inventory follows, time moves on. */
    private void tick() {
        // A game server tick also ticks the world's blocks, entities and players; this one does
        // only the steps below.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
        if (minecraft.player != null && steve.containerMenu == null) {
            var from = steve.getInventory();
            for (int i = 0; i < from.getContainerSize(); i++) {
                // The game sends slot changes to the client as packets; here every server slot is
                // copied straight into the client player's inventory.
                minecraft.player.getInventory().setItem(i, from.getItem(i).copy());
            }
            minecraft.player.getInventory().selected = from.selected;
        }
        server.overworld().setGameTime(server.overworld().getGameTime() + 1);
        minecraft.level.setGameTime(minecraft.level.getGameTime() + 1);
    }

    private Map<UUID, String> entities() {
        Map<UUID, String> entities = new LinkedHashMap<>();
        for (var entity : server.overworld().getAllEntities()) {
            if (entity.isAlive() && !(entity instanceof Player)) {
                String text = entity instanceof ItemEntity item ? "item " + describe(item.getItem()) : entity.getClass().getSimpleName();
                if (entity.getCustomName() != null) {
                    text += " \"" + entity.getCustomName().getString() + "\"";
                }
                entities.put(entity.getUUID(), text + String.format(" at %.2f %.2f %.2f", entity.getX(), entity.getY(), entity.getZ()));
            }
        }
        return entities;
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
