/*
 * Registers the warehouse chat command tree with Brigadier and implements each branch as a static
 * handler that returns 1 on success and 0 on failure. Handlers read the target from a game-profile
 * argument, call DatabaseManager for storage, backups and the audit trail, and change ModConfig
 * for currency groups. Tab changes are written to the database first and then pushed to the
 * target's open menu if they are online. Currency and config changes are saved before they are
 * broadcast to every online player, so clients get the saved state.
 */
package com.galreria.storage.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no fields. All lasting state is in ModConfig, DatabaseManager and the players' open menus,
 * so handlers share nothing between calls.
 */
public class WarehouseCommands {
    /**
     * Entry point that attaches the whole tree under one root literal. The dispatcher must be the
     * server's command dispatcher for the handlers' CommandSourceStack calls to apply.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildWarehouseCommand("rpg_warehouse"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildWarehouseCommand(String literal) {
        // Each leaf ends in executes. Argument types reject bad input before any handler runs:
        // page and value must be at least 1, so "audit-log 0" or "currency add gold 0" never reach
        // their handlers. The audit-log leaf without a page passes 1. Import and force-import
        // share one handler and differ only in the boolean.
        return Commands.literal(literal)
                .then(Commands.literal("open")
                        .executes(WarehouseCommands::openSelfWarehouse))
                .then(Commands.literal("admin")
                        .requires(src -> src.hasPermission(Commands.LEVEL_GAMEMASTERS)) // OP (Lvl 2+) required for all /admin commands
                        .then(Commands.literal("check-player")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(ctx -> adminCheckPlayer(ctx))))
                        .then(Commands.literal("tab-count")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(WarehouseCommands::adminTabCount)))
                        .then(Commands.literal("add-tab")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(WarehouseCommands::adminAddTab)))
                        .then(Commands.literal("remove-tab")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(WarehouseCommands::adminRemoveTab)))
                        .then(Commands.literal("create-warehouse-chest")
                                .executes(WarehouseCommands::adminCreateChest))
                        .then(Commands.literal("audit-log")
                                .executes(ctx -> adminAuditLog(ctx, 1))
                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> adminAuditLog(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
                        .then(Commands.literal("backup-complete-warehouse")
                                .executes(WarehouseCommands::adminBackupComplete))
                        .then(Commands.literal("backup-player")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(WarehouseCommands::adminBackupPlayer)))
                        .then(Commands.literal("import-player")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .then(Commands.argument("backup_file", StringArgumentType.string())
                                                .executes(ctx -> adminImportPlayer(ctx, false)))))
                        .then(Commands.literal("force-import-player")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .then(Commands.argument("backup_file", StringArgumentType.string())
                                                .executes(ctx -> adminImportPlayer(ctx, true)))))
                        .then(Commands.literal("remove-default-currency")
                                .executes(WarehouseCommands::adminRemoveDefaultCurrency))
                        .then(Commands.literal("reload-config")
                                .executes(WarehouseCommands::adminReloadConfig))
                        .then(Commands.literal("currency")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("type", StringArgumentType.string())
                                                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                                        .executes(WarehouseCommands::adminAddCurrency))))
                                .then(Commands.literal("remove")
                                        .executes(WarehouseCommands::adminRemoveCurrency))));
    }

    /**
     * Opens the caller's own warehouse, using their UUID as the owner and their scoreboard name as
     * the label.
     */
    private static int openSelfWarehouse(CommandContext<CommandSourceStack> context) {
        ServerPlayer player;
        try {
            // Throws when the source is not a player, such as the console or a command block. That
            // case is reported and stops here.
            player = context.getSource().getPlayerOrException();
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.only_players"));
            return 0;
        }

        // Checked before opening so no menu is built while storage is unavailable.
        if (!DatabaseManager.isReady()) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.db_not_ready"));
            return 0;
        }

        try {
            // Any failure inside the open is shown with the exception message and its stack trace
            // is printed, and 0 is returned.
            WarehouseMenu.open(player, player.getUUID(), player.getScoreboardName());
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.open_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Opens the target's warehouse in the admin's own client, then records the access in the audit
     * log.
     */
    private static int adminCheckPlayer(CommandContext<CommandSourceStack> context) {
        try {
            // Only a player can view a menu, so a console caller throws here and falls through to
            // the generic error message.
            ServerPlayer admin = context.getSource().getPlayerOrException();
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            // A selector may match several profiles, but only the first one the collection yields
            // is used.
            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            // Open menu for target
            WarehouseMenu.open(admin, targetUuid, targetName);

            // Audit Log
            DatabaseManager.logAudit(admin.getScoreboardName(), targetName, "Checked/Edited Warehouse");
            // The true flag also relays the message to other operators. The audit-log listing
            // passes false, so its pages are not relayed.
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.admin_check_success", targetName), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Reads the stored tab count and logs the query. Nothing here needs a player, so it also works
     * from the console.
     */
    private static int adminTabCount(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            int count = DatabaseManager.getUnlockedTabs(targetUuid);
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.tab_count", targetName, count), true);
            
            // The entity is null when a non-entity source such as the console runs the command, so
            // the audit log records "Server" instead.
            String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Queried tab count (Total: " + count + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Raises the target's unlocked tab count by one, up to the configured maximum. For example,
     * with 3 unlocked and maxTabs 5, the database gets 4. With 5 unlocked, it fails and nothing
     * changes.
     */
    private static int adminAddTab(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            int current = DatabaseManager.getUnlockedTabs(targetUuid);
            int max = ModConfig.get().maxTabs;

            // Uses >= rather than ==, so a stored count already above a lowered maxTabs is also
            // refused instead of growing further.
            if (current >= max) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.max_tabs", targetName, max));
                return 0;
            }

            // The database write comes before the live menu update. If the sync below fails, the
            // new count still applies the next time the menu is opened.
            DatabaseManager.setUnlockedTabs(targetUuid, current + 1);
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.add_tab_success", targetName, current + 1), true);

            // If online, sync immediately
            ServerPlayer targetPlayer = context.getSource().getServer().getPlayerList().getPlayer(targetUuid);
            // getPlayer returns null for offline targets. They need no push because their menus
            // read the count from the database.
            if (targetPlayer != null) {
                // When the target has the warehouse open, its in-memory count is updated and the
                // menu is sent again, so the new tab shows without reopening.
                if (targetPlayer.containerMenu instanceof WarehouseMenu menu) {
                    menu.unlockedTabs = current + 1;
                    ModPackets.sendUpdateWarehouse(targetPlayer, menu);
                } else if (targetPlayer.containerMenu != null) {
                    // Two other menu types are matched by their fully qualified class name instead
                    // of a typed reference, so this class compiles and loads whether or not those
                    // classes exist.
                    String className = targetPlayer.containerMenu.getClass().getName();
                    if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu")) {
                        try {
                            // getField finds only public fields, including inherited ones. A
                            // missing or non-public field throws and is caught just below.
                            Field field = targetPlayer.containerMenu.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.containerMenu, current + 1);
                            // The static update method is looked up with the exact parameter types
                            // ServerPlayer and the menu's runtime class. A method declared with a
                            // supertype parameter would not match.
                            Method method = Class.forName("com.rpgauctionhouse.network.AHPackets").getMethod("sendUpdateAHWarehouse", ServerPlayer.class, targetPlayer.containerMenu.getClass());
                            // The null receiver is how reflection calls a static method. Errors in
                            // this block are only printed, so the command still succeeds and is
                            // audited.
                            method.invoke(null, targetPlayer, targetPlayer.containerMenu);
                        } catch (Exception e) { e.printStackTrace(); }
                    } else if (className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                        try {
                            Field field = targetPlayer.containerMenu.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.containerMenu, current + 1);
                            Method method = Class.forName("com.rpgmarketplace.network.MarketplacePackets").getMethod("sendUpdateMarketplaceWarehouse", ServerPlayer.class, targetPlayer.containerMenu.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.containerMenu);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }

            String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Added 1 tab (New total: " + (current + 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Lowers the target's unlocked tab count by one, never below 1. For example, 4 becomes 3. With
     * 1 unlocked, it fails and nothing is written.
     */
    private static int adminRemoveTab(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            int current = DatabaseManager.getUnlockedTabs(targetUuid);

            // Uses <= so a stored value of 0 or below is also refused instead of going negative.
            if (current <= 1) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.min_tabs", targetName));
                return 0;
            }

            DatabaseManager.setUnlockedTabs(targetUuid, current - 1);
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.remove_tab_success", targetName, current - 1), true);

            // If online, sync immediately
            ServerPlayer targetPlayer = context.getSource().getServer().getPlayerList().getPlayer(targetUuid);
            // Same live-sync path as when a tab is added, but it pushes the decreased count.
            if (targetPlayer != null) {
                if (targetPlayer.containerMenu instanceof WarehouseMenu menu) {
                    menu.unlockedTabs = current - 1;
                    ModPackets.sendUpdateWarehouse(targetPlayer, menu);
                } else if (targetPlayer.containerMenu != null) {
                    String className = targetPlayer.containerMenu.getClass().getName();
                    if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu")) {
                        try {
                            Field field = targetPlayer.containerMenu.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.containerMenu, current - 1);
                            Method method = Class.forName("com.rpgauctionhouse.network.AHPackets").getMethod("sendUpdateAHWarehouse", ServerPlayer.class, targetPlayer.containerMenu.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.containerMenu);
                        } catch (Exception e) { e.printStackTrace(); }
                    } else if (className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                        try {
                            Field field = targetPlayer.containerMenu.getClass().getField("unlockedTabs");
                            field.set(targetPlayer.containerMenu, current - 1);
                            Method method = Class.forName("com.rpgmarketplace.network.MarketplacePackets").getMethod("sendUpdateMarketplaceWarehouse", ServerPlayer.class, targetPlayer.containerMenu.getClass());
                            method.invoke(null, targetPlayer, targetPlayer.containerMenu);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }

            // Audit
            String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
            DatabaseManager.logAudit(adminName, targetName, "Removed 1 tab (New total: " + (current - 1) + ")");
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Places a warehouse chest block where the calling admin stands, facing the way the admin
     * faces.
     */
    private static int adminCreateChest(CommandContext<CommandSourceStack> context) {
        ServerPlayer admin;
        try {
            admin = context.getSource().getPlayerOrException();
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.only_players"));
            return 0;
        }

        try {
            // blockPosition is the block that holds the player's feet. Whatever block is already
            // there is replaced without any check.
            BlockPos pos = admin.blockPosition();
            Direction facing = admin.getDirection();
            
            // Set the block at admin's location
            BlockState state = ModRegistry.WAREHOUSE_CHEST.get().defaultBlockState()
                    .setValue(WarehouseChestBlock.FACING, facing);
            
            // UPDATE_ALL both notifies neighbouring blocks and sends the change to clients, so the
            // chest appears right away.
            admin.level().setBlock(pos, state, Block.UPDATE_ALL);

            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.chest_create_success", pos.getX(), pos.getY(), pos.getZ(), facing.name()), true);
            String adminName = admin.getScoreboardName();
            // The audit target is "N/A" because no player owns this action.
            DatabaseManager.logAudit(adminName, "N/A", "Created Warehouse Chest at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.chest_create_fail", e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Lists one page of the audit log, 10 entries per page. The page number comes from the
     * argument, or is 1 when it is left out.
     */
    private static int adminAuditLog(CommandContext<CommandSourceStack> context, int page) {
        List<String> logs = DatabaseManager.getAuditLogs(page, 10);
        // A page past the end returns an empty list. This counts as success with a "no logs"
        // message, not as a failure.
        if (logs.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.audit_no_logs", page), false);
            return 1;
        }

        context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.audit_header", page), false);
        for (String log : logs) {
            // Each entry is already a formatted string, so it is sent as a literal line and not a
            // translation key.
            context.getSource().sendSuccess(() -> Component.literal(log), false);
        }
        return 1;
    }

    /**
     * Backs up the whole database under a name based on the server's local time, and logs the
     * backup with target "SYSTEM".
     */
    private static int adminBackupComplete(CommandContext<CommandSourceStack> context) {
        // The pattern is fixed width with the largest unit first, so sorting these names as text
        // also sorts them by time.
        String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        boolean success = DatabaseManager.backupCompleteDatabase(serverTime);
        if (success) {
            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.backup_db_success"), true);
            String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
            DatabaseManager.logAudit(adminName, "SYSTEM", "Backup Complete Database");
            return 1;
        } else {
            context.getSource().sendFailure(Component.translatable("galreria.msg.backup_db_fail"));
            return 0;
        }
    }

    /**
     * Backs up one player's warehouse, passing both UUID and name along with a timestamp in the
     * same format as the full backup.
     */
    private static int adminBackupPlayer(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();
            
            String serverTime = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            boolean success = DatabaseManager.backupPlayerWarehouse(targetUuid, targetName, serverTime);
            if (success) {
                context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.backup_player_success", targetName), true);
                String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
                DatabaseManager.logAudit(adminName, targetName, "Backup Player Warehouse");
                return 1;
            } else {
                context.getSource().sendFailure(Component.translatable("galreria.msg.backup_player_fail"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Restores a player's warehouse from a named backup file. The force flag is passed through to
     * DatabaseManager and recorded in the audit line as FORCED or NORMAL.
     */
    private static int adminImportPlayer(CommandContext<CommandSourceStack> context, boolean force) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(context, "target");
            
            if (profiles.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.player_not_found"));
                return 0;
            }

            GameProfile targetProfile = profiles.iterator().next();
            UUID targetUuid = targetProfile.getId();
            String targetName = targetProfile.getName();

            String fileName = StringArgumentType.getString(context, "backup_file");
            // A relative path, so the folder resolves against the server process's working
            // directory.
            File backupDir = new File("Player Warehouse Backups");
            File backupFile = new File(backupDir, fileName);

            // The result is a status string. "SUCCESS" and "UUID_MISMATCH" get their own messages,
            // and any other value is shown to the admin as the failure reason.
            String result = DatabaseManager.importPlayerWarehouse(targetUuid, backupFile, force);

            if (result.equals("SUCCESS")) {
                context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.import_player_success", targetName), true);
                String adminName = context.getSource().getEntity() != null ? context.getSource().getEntity().getScoreboardName() : "Server";
                DatabaseManager.logAudit(adminName, targetName, "Import Player Warehouse (" + (force ? "FORCED" : "NORMAL") + ")");
                return 1;
            } else if (result.equals("UUID_MISMATCH")) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.uuid_mismatch"));
                return 0;
            } else {
                context.getSource().sendFailure(Component.translatable("galreria.msg.import_player_fail", result));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Turns off default currencies and deletes the listed built-in items from their groups, then
     * saves and pushes the config to everyone. Unlike most admin actions, it writes no audit
     * entry.
     */
    private static int adminRemoveDefaultCurrency(CommandContext<CommandSourceStack> context) {
        ModConfig config = ModConfig.get();
        // The flag is set on the live config object first, so the save below writes it together
        // with the removed denominations.
        config.useDefaultCurrencies = false;

        // Remove default items manually from groups
        removeDenom(config, "c", "minecraft:emerald");
        // Each call is keyed by group name. Items are only removed from the group named in the
        // call, so a default item moved to another group stays there.
        removeDenom(config, "c", "minecraft:copper_ingot");
        removeDenom(config, "c", "minecraft:iron_ingot");
        removeDenom(config, "c", "minecraft:gold_ingot");
        removeDenom(config, "c", "minecraft:diamond");
        removeDenom(config, "c", "minecraft:netherite_scrap");
        removeDenom(config, "c", "minecraft:netherite_ingot");
        removeDenom(config, "m", "minecraft:lapis_lazuli");
        removeDenom(config, "e", "minecraft:redstone");

        // Saving comes before syncing so online clients receive the same state as the file on
        // disk.
        ModConfig.save();
        syncCurrenciesToAll(context);

        context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.remove_default_currency_success"), true);
        return 1;
    }

    /**
     * Removes every denomination of the item from one group, and drops the group once it is empty.
     * A missing group name does nothing.
     */
    private static void removeDenom(ModConfig config, String groupName, String itemId) {
        ModConfig.CurrencyGroup group = config.currencyGroups.get(groupName);
        if (group != null) {
            group.denominations.removeIf(d -> d.item.equals(itemId));
            // Removing emptied groups means no currency group with no denominations is left in the
            // config.
            if (group.denominations.isEmpty()) {
                config.currencyGroups.remove(groupName);
            }
        }
    }

    /**
     * Adds the item in the admin's main hand as a denomination of the given group type, with the
     * given value. This needs a player holding an item.
     */
    private static int adminAddCurrency(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer admin = context.getSource().getPlayerOrException();
            ItemStack stack = admin.getMainHandItem();
            if (stack.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.must_hold_item_add"));
                return 0;
            }

            String type = StringArgumentType.getString(context, "type");
            int value = IntegerArgumentType.getInteger(context, "value");
            // The registry key in namespace:path form, for example "minecraft:diamond", is the
            // same string that the denominations compare against.
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

            ModConfig config = ModConfig.get();
            
            // Remove item from other groups if it exists there to avoid duplicates
            for (ModConfig.CurrencyGroup group : config.currencyGroups.values()) {
                // Clears the item out of every group first, so an item belongs to at most one
                // group. Re-adding it with a new value moves it instead of duplicating it. Only
                // the inner lists change here, so iterating over the map's values is unaffected.
                group.denominations.removeIf(d -> d.item.equals(itemId));
            }

            // Creates the group the first time a type name is used. The denomination is added to
            // the end of its list.
            ModConfig.CurrencyGroup group = config.currencyGroups.computeIfAbsent(type, k -> new ModConfig.CurrencyGroup());
            group.denominations.add(new ModConfig.CurrencyDenomination(itemId, value));

            ModConfig.save();
            syncCurrenciesToAll(context);

            context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.add_currency_success", stack.getHoverName(), type, value), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Removes the held item from every currency group. It fails with a "not a currency" message if
     * no group had it.
     */
    private static int adminRemoveCurrency(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer admin = context.getSource().getPlayerOrException();
            ItemStack stack = admin.getMainHandItem();
            if (stack.isEmpty()) {
                context.getSource().sendFailure(Component.translatable("galreria.msg.must_hold_item_remove"));
                return 0;
            }

            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            ModConfig config = ModConfig.get();
            boolean removed = false;

            // The loop runs over a copy of the entries because emptied groups are removed from the
            // map itself. Removing them while iterating the live entry set would throw
            // ConcurrentModificationException.
            for (Map.Entry<String, ModConfig.CurrencyGroup> entry : new HashSet<>(config.currencyGroups.entrySet())) {
                ModConfig.CurrencyGroup group = entry.getValue();
                boolean actualRemoved = group.denominations.removeIf(d -> d.item.equals(itemId));
                if (actualRemoved) {
                    removed = true;
                    if (group.denominations.isEmpty()) {
                        config.currencyGroups.remove(entry.getKey());
                    }
                }
            }

            // Nothing is saved or synced when the item was not found, so the config file is left
            // untouched.
            if (removed) {
                ModConfig.save();
                syncCurrenciesToAll(context);
                context.getSource().sendSuccess(() -> Component.translatable("galreria.msg.remove_currency_success", stack.getHoverName()), true);
                return 1;
            } else {
                context.getSource().sendFailure(Component.translatable("galreria.msg.item_not_currency"));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().sendFailure(Component.translatable("galreria.msg.error_occurred", e.getMessage()));
            return 0;
        }
    }

    /**
     * Sends balances and config to each online player so clients pick up currency changes without
     * relogging.
     */
    private static void syncCurrenciesToAll(CommandContext<CommandSourceStack> context) {
        try {
            // The whole loop sits inside one try. An exception while sending to one player ends
            // the loop for the players after it, and the caller is not told.
            for (ServerPlayer p : context.getSource().getServer().getPlayerList().getPlayers()) {
                ModPackets.sendCurrencyBalances(p);
                ModPackets.sendConfigSync(p);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Reads the config back from disk, then pushes it to all online players.
     */
    private static int adminReloadConfig(CommandContext<CommandSourceStack> context) {
        try {
            ModConfig.load();
            syncCurrenciesToAll(context);
            // The messages use literal text with section-sign colour codes, not translation keys.
            context.getSource().sendSuccess(() -> Component.literal("§aConfig reloaded successfully and currencies synced to all players!"), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cFailed to reload config: " + e.getMessage()));
            return 0;
        }
    }
}
