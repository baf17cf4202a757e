/*
 * Client-side screen for a tabbed storage container. It lays out a search box and action buttons
 * under the storage grid, a scrollable tab strip above the panel, a currency side panel on the
 * left, an optional crafting area and a theme selector on the right, and draws every frame
 * procedurally in the colours of WarehouseTheme.activeTheme. Its own controls do not edit menu
 * data directly: buttons, tab clicks, the rename overlay and the theme dropdown send requests
 * through ModPackets, and the screen draws from the WarehouseMenu fields and the client caches.
 * Three fields steer both drawing and input: renamingTabIndex makes the rename overlay modal,
 * themeDropdownOpen shows the dropdown and intercepts the next click, and globalSearchEnabled with
 * a non-blank query swaps the warehouse slots for cross-tab search hits. Overlay, dropdown, tab
 * strip and theme button geometry is computed separately in the draw methods and in mouseClicked,
 * so both sides must change together.
 */
package com.galreria.storage.client;

import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.utils.SearchUtils;

import ddraig.net.azureframelib.client.CustomIconHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public class WarehouseScreen extends AbstractContainerScreen<WarehouseMenu> {

    /**
     * Item ids offered as one-click icons in the rename overlay. Array order sets each button's
     * position, with each entry 20 px right of the one before. Both renderRenameOverlay and
     * mouseClicked iterate this array. With eight entries the last button ends at 168 px, inside
     * the 180 px overlay panel.
     */
    private static final String[] PRESET_ICONS = {
            "minecraft:diamond_sword",
            "minecraft:bow",
            "minecraft:diamond_chestplate",
            "minecraft:golden_apple",
            "minecraft:potion",
            "minecraft:emerald",
            "minecraft:enchanted_book",
            "minecraft:chest"
    };

    private final Inventory playerInventory;
    /**
     * Holds the filter text that render, renderTooltip and mouseClicked read on every call; a
     * blank or whitespace-only value counts as no query everywhere.
     */
    private EditBox searchField;
    /**
     * Both overlay fields are registered with addWidget rather than addRenderableWidget in init,
     * so the normal widget pass skips them and only renderRenameOverlay draws them, on top of the
     * tooltip.
     */
    private EditBox renameField;
    private EditBox iconField;
    private Button btnGlobalSearch;
    private Button btnSort;
    private Button btnDeposit;
    private Button btnRestock;
    private Button btnAutoSort;
    /**
     * When true and the query is non-blank, warehouse slots show matches from
     * menu.clientGlobalItems instead of the open tab; the G button or a click on a hit clears it.
     */
    private boolean globalSearchEnabled = false;
    private int sortModeIndex = 0; // The mode the next sort press uses

    // Tab strip scrolling state
    private int tabScrollOffset = 0;
    private final int maxVisibleTabs; // How many tabs fit horizontally in the UI

    // Rename tab state
    private int renamingTabIndex = -1;

    /**
     * Flipped by the theme button; while true the dropdown is drawn after the slot overlays, and
     * mouseClicked handles it before every control except the rename overlay.
     */
    private boolean themeDropdownOpen = false;

    /**
     * Sizes the panel from the menu grid. For 9 columns, 6 rows and a crafting grid: imageWidth =
     * 8 + 162 + 8 + 116 = 294 and imageHeight = 134 + 108 = 242. Without the grid the width is
     * 178. The parent's init centres leftPos and topPos from these, so they are set here, before
     * init runs.
     */
    public WarehouseScreen(WarehouseMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.playerInventory = playerInventory;
        
        // Calculate how many tabs fit: each tab is 40 px wide, spaced at 42 px.
        int gridWidth = menu.columns * 18;
        // Example: 9 columns give 162 / 42 = 3 tabs, and 12 columns give 216 / 42 = 5. The floor
        // of 3 keeps three tab positions even on narrow grids.
        this.maxVisibleTabs = Math.max(3, gridWidth / 42);
        
        // Calculate GUI dimensions
        this.imageWidth = 8 + menu.columns * 18 + 8 + (menu.enableCraftingGrid ? 116 : 0);
        this.imageHeight = 134 + menu.rows * 18;
    }

    /**
     * Runs again whenever the screen is re-initialised, for example on a resize, so all widgets
     * are rebuilt from the freshly centred leftPos and topPos.
     */
    @Override
    protected void init() {
        super.init();

        // Subtracted from the row width below, so the search and button row spans only the storage
        // grid and never the crafting panel.
        int rightPanelWidth = menu.enableCraftingGrid ? 116 : 0;

        Component gLabel = Component.translatable("galreria.gui.global_search_btn");
        Component sLabel = Component.translatable("galreria.gui.sort_btn");
        Component dLabel = Component.translatable("galreria.gui.deposit_btn");
        Component rLabel = Component.translatable("galreria.gui.restock_btn");
        Component aLabel = Component.translatable("galreria.gui.autosort_btn");

        // Calculate string pixel widths to ensure fixed-size buttons keep text centered without overlapping
        int wG = Math.max(14, font.width(gLabel) + 6);
        int wS = Math.max(14, font.width(sLabel) + 6);
        int wD = Math.max(14, font.width(dLabel) + 6);
        int wR = Math.max(14, font.width(rLabel) + 6);
        int wA = Math.max(26, font.width(aLabel) + 6);

        // The 8 is the four 2 px gaps that curBtnX adds between the five buttons.
        int totalBtnsW = wG + wS + wD + wR + wA + 8; // 8 is spacing width between buttons

        // Reduce button widths if there is insufficient space
        int availRowW = imageWidth - 16 - rightPanelWidth;
        // availRowW works out to columns * 18, the panel width minus both 8 px margins and the
        // crafting panel. The 44 is the 40 px minimum search width plus its 4 px gap. If the
        // labelled widths do not fit, every button falls back to its minimum: 14 * 4 + 26 + 8 = 90
        // px.
        if (totalBtnsW + 44 > availRowW) {
            wG = 14; wS = 14; wD = 14; wR = 14; wA = 26;
            totalBtnsW = wG + wS + wD + wR + wA + 8;
        }

        // The search box gets whatever width is left. For 9 columns with the fallback widths, that
        // is 162 - 90 - 4 = 68 px.
        int searchWidth = Math.max(40, availRowW - totalBtnsW - 4);

        // Search box offset to left side of inventory area
        this.searchField = new EditBox(this.font, this.leftPos + 8, this.topPos + 18 + menu.rows * 18 + 2, searchWidth, 12, Component.translatable("galreria.gui.search_placeholder"));
        this.searchField.setMaxLength(32);
        this.searchField.setBordered(true);
        // Because init builds a new field, the query starts empty again after every
        // re-initialisation.
        this.searchField.setValue("");
        this.searchField.setTextColor(0xFFFFFF);
        this.searchField.setFocused(false);
        this.addRenderableWidget(this.searchField);

        // Buttons start 4 px right of the search box. They share its y: one row below the last
        // storage row, at 18 px header + rows * 18 + 2.
        int curBtnX = this.leftPos + 8 + searchWidth + 4;
        int btnY = this.topPos + 18 + menu.rows * 18 + 2;
        
        this.btnGlobalSearch = Button.builder(gLabel, b -> toggleGlobalSearch())
                .bounds(curBtnX, btnY, wG, 12)
                .tooltip(Tooltip.create(Component.translatable("galreria.gui.global_search_tooltip")))
                .build();
        this.addRenderableWidget(this.btnGlobalSearch);
        curBtnX += wG + 2;

        this.btnSort = Button.builder(sLabel, b -> cycleSort())
                .bounds(curBtnX, btnY, wS, 12)
                .tooltip(Tooltip.create(Component.translatable("galreria.gui.sort_tooltip")))
                .build();
        this.addRenderableWidget(this.btnSort);
        curBtnX += wS + 2;

        // Deposit and restock only send a request and change nothing locally. Any visible result
        // comes from menu updates.
        this.btnDeposit = Button.builder(dLabel, b -> ModPackets.sendQuickDeposit())
                .bounds(curBtnX, btnY, wD, 12)
                .tooltip(Tooltip.create(Component.translatable("galreria.gui.deposit_tooltip")))
                .build();
        this.addRenderableWidget(this.btnDeposit);
        curBtnX += wD + 2;

        this.btnRestock = Button.builder(rLabel, b -> ModPackets.sendQuickRestock())
                .bounds(curBtnX, btnY, wR, 12)
                .tooltip(Tooltip.create(Component.translatable("galreria.gui.restock_tooltip")))
                .build();
        this.addRenderableWidget(this.btnRestock);
        curBtnX += wR + 2;

        this.btnAutoSort = Button.builder(aLabel, b -> toggleAutoSort())
                .bounds(curBtnX, btnY, wA, 12)
                .tooltip(Tooltip.create(Component.translatable("galreria.gui.autosort_tooltip")))
                .build();
        this.addRenderableWidget(this.btnAutoSort);

        // Rename Field Overlay (hidden by default)
        this.renameField = new EditBox(this.font, this.leftPos + this.imageWidth / 2 - 60, this.topPos + 4, 80, 12, Component.translatable("galreria.gui.rename_tab_placeholder"));
        this.renameField.setMaxLength(32);
        this.renameField.setBordered(true);
        this.renameField.setVisible(false);
        this.addWidget(this.renameField);

        this.iconField = new EditBox(this.font, this.leftPos + this.imageWidth / 2 - 60, this.topPos + 20, 80, 12, Component.translatable("galreria.gui.icon_tab_placeholder"));
        // Allows longer text than the 32-character name field, because the field holds namespaced
        // item ids or custom: keys.
        this.iconField.setMaxLength(128);
        this.iconField.setBordered(true);
        this.iconField.setVisible(false);
        this.addWidget(this.iconField);
    }

    /**
     * Only switching on requests cross-tab data. Switching off just restores the plain label. The
     * formatting prefix on the label marks the on state in colour.
     */
    private void toggleGlobalSearch() {
        this.globalSearchEnabled = !this.globalSearchEnabled;
        this.btnGlobalSearch.setMessage(Component.literal(this.globalSearchEnabled ? "§aG" : "G"));
        if (globalSearchEnabled) {
            ModPackets.sendRequestGlobalSearch();
        }
    }

    /**
     * Returns matches in the order of menu.clientGlobalItems, and hit i is drawn in warehouse slot
     * i. renderTooltip and mouseClicked rebuild the same list from the same query to map a hovered
     * slot index back to its entry, so all three must filter identically. A null or blank query
     * yields an empty list.
     */
    private List<WarehouseMenu.GlobalSearchEntry> getFilteredGlobalResults(String query) {
        List<WarehouseMenu.GlobalSearchEntry> results = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return results;
        }
        for (WarehouseMenu.GlobalSearchEntry entry : menu.clientGlobalItems) {
            if (SearchUtils.matchesSearch(entry.stack, query)) {
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * Sends the mode at the current index, then advances with wraparound; with three modes,
     * presses would send 0, 1, 2, 0 and so on. The index lives only in this screen, so a newly
     * opened screen starts from the first mode.
     */
    private void cycleSort() {
        WarehouseMenu.SortMode mode = WarehouseMenu.SortMode.values()[sortModeIndex];
        sortModeIndex = (sortModeIndex + 1) % WarehouseMenu.SortMode.values().length;
        ModPackets.sendSortTab(mode);
    }

    /**
     * Requests the opposite of menu.autoSortEnabled without flipping anything locally. Until that
     * field changes, repeated presses request the same value.
     */
    private void toggleAutoSort() {
        ModPackets.sendToggleAutoSort(!this.menu.autoSortEnabled);
    }

    /**
     * Draws from back to front. First the background, then super.render with the panel, widgets,
     * slots and items. Then the global hits or the search and lock masks, the theme dropdown and
     * tooltips, and last the rename overlay, so it covers everything.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        String query = searchField.getValue();
        // Whitespace-only text counts as no query, the same rule getFilteredGlobalResults applies.
        boolean hasQuery = query != null && !query.trim().isEmpty();

        // Render Global Search highlights or standard local filter slots
        if (globalSearchEnabled && hasQuery) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            
            // Draw warehouse slots with global items
            for (int i = 0; i < menu.totalWarehouseSlots; i++) {
                Slot slot = menu.slots.get(i);
                int sx = this.leftPos + slot.x;
                int sy = this.topPos + slot.y;
                
                // Draw a uniform Minecraft Slot background for warehouse slots (active or empty)
                this.drawMinecraftSlot(guiGraphics, sx - 1, sy - 1);

                if (i < globalResults.size()) {
                    WarehouseMenu.GlobalSearchEntry entry = globalResults.get(i);
                    // Render the item matching the search
                    guiGraphics.renderFakeItem(entry.stack, sx, sy);
                    guiGraphics.renderItemDecorations(this.font, entry.stack, sx, sy);

                    // Render small tab label tag
                    guiGraphics.pose().pushPose();
                    // Raising z by 300 lifts the tag above the item. The 0.5 scale halves
                    // coordinates, so positions are doubled to land at the slot corner. A hit from
                    // tab index 0 reads T1.
                    guiGraphics.pose().translate(0, 0, 300);
                    guiGraphics.pose().scale(0.5f, 0.5f, 1f);
                    guiGraphics.drawString(this.font, "§eT" + (entry.tabIndex + 1), sx * 2 + 1, sy * 2 + 1, 0xFFFF55, true);
                    guiGraphics.pose().popPose();
                }
            }
        } else {
            // Draw active search filtering masks
            if (hasQuery) {
                for (Slot slot : menu.slots) {
                    if (slot.index < menu.totalWarehouseSlots) {
                        ItemStack stack = slot.getItem();
                        boolean matches = SearchUtils.matchesSearch(stack, query);
                        if (!matches) {
                            int sx = this.leftPos + slot.x;
                            int sy = this.topPos + slot.y;
                            guiGraphics.fill(sx, sy, sx + 16, sy + 16, 0xD0000000); // semi-transparent mask
                        }
                    }
                }
            }

            // Render Lock Overlays
            for (Slot slot : menu.slots) {
                if (slot.index < menu.totalWarehouseSlots) {
                    String key = menu.activeTab + ":" + slot.index;
                    if (menu.clientLockedSlots.containsKey(key)) {
                        int sx = this.leftPos + slot.x;
                        int sy = this.topPos + slot.y;
                        guiGraphics.fill(sx, sy, sx + 16, sy + 16, 0x90000000); // semi-transparent lock mask
                        guiGraphics.drawString(this.font, "🔒", sx + 4, sy + 4, 0xFFFFFFFF, true);
                    }
                }
            }
        }

        if (themeDropdownOpen) {
            this.renderThemeDropdown(guiGraphics, mouseX, mouseY);
        }

        // Render Item Tooltips
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        // Render rename overlay panel if active
        if (this.renamingTabIndex != -1) {
            renderRenameOverlay(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Draws at most one tooltip per call, and the first match wins: theme button, then a currency
     * row, global-search hits, a filled slot with an optional lock reason, an empty locked slot,
     * and finally the parent's default.
     */
    @Override
    protected void renderTooltip(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Compute coordinates for theme selector button
        int rightPanelX = this.leftPos + 8 + menu.columns * 18 + 8;
        int rightPanelY = this.topPos + 18;
        int resultOffsetX = 84;
        // Same geometry as renderThemeSelectorButton: the crafting panel origin plus (84, 74), an
        // 18 px square, bounds inclusive.
        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        // Check theme selector button hover
        if (mouseX >= btnX && mouseX <= btnX + 18 && mouseY >= btnY && mouseY <= btnY + 18) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.translatable("galreria.gui.theme.tooltip"));
            tooltip.add(Component.literal("§7" + WarehouseTheme.activeTheme.getDisplayName().getString()));
            guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            return;
        }

        int x = this.leftPos;
        int y = this.topPos;
        Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();
        
        int tabWidth = 75;
        int rowHeight = 26;
        int tabX = x - tabWidth;
        int tabY = y + 16;
        
        int idx = 0;
        for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
            String groupName = entry.getKey();
            ClientCurrencyCache.Entry bal = entry.getValue();
            // Row positions must match renderSideCurrencyTab. idx advances for every entry,
            // including rows left blank for lack of an icon, so the hover areas line up with what
            // is drawn. Row 1 covers topPos + 46 to topPos + 72.
            int iy = tabY + 4 + idx * rowHeight;
            
            // The x range is the 75 px side panel up to leftPos. Because bounds are inclusive, a
            // row's bottom pixel is also the next row's top, and the earlier entry wins.
            if (mouseX >= tabX && mouseX <= x && mouseY >= iy && mouseY <= iy + rowHeight) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.translatable("galreria.gui.currency_group", groupName.toUpperCase()));
                tooltip.add(Component.translatable("galreria.gui.warehouse", formatFullBalance(bal.warehouse)));
                tooltip.add(Component.translatable("galreria.gui.inventory", formatFullBalance(bal.inventory)));
                tooltip.add(Component.translatable("galreria.gui.total", formatFullBalance(bal.total())));
                guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
                return;
            }
            idx++;
        }

        // Custom override to hijack hover for Global Search items
        String query = searchField != null ? searchField.getValue() : "";
        // In global mode the hovered slot index picks the same list position that render drew
        // there. The return below suppresses the real slot's tooltip even when the slot shows no
        // hit.
        if (globalSearchEnabled && query != null && !query.trim().isEmpty() && hoveredSlot != null && hoveredSlot.index < menu.totalWarehouseSlots) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            if (hoveredSlot.index < globalResults.size()) {
                WarehouseMenu.GlobalSearchEntry entry = globalResults.get(hoveredSlot.index);
                List<Component> tooltip = new ArrayList<>(this.getTooltipFromContainerItem(entry.stack));
                
                // An empty or null stored name becomes Tab N, numbered from 1.
                String tabName = menu.tabNames[entry.tabIndex];
                if (tabName == null || tabName.isEmpty()) {
                    tabName = "Tab " + (entry.tabIndex + 1);
                }
                tooltip.add(Component.translatable("galreria.gui.global_search_tab_hint", tabName));
                ClientAveragePriceCache.appendAveragePriceTooltip(entry.stack, tooltip);
                
                guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            }
            return;
        }

        // Fall back to standard tooltip logic (or display lock reason)
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            ItemStack stack = hoveredSlot.getItem();
            List<Component> tooltip = new ArrayList<>(this.getTooltipFromContainerItem(stack));
            
            if (hoveredSlot.index < menu.totalWarehouseSlots) {
                String key = menu.activeTab + ":" + hoveredSlot.index;
                if (menu.clientLockedSlots.containsKey(key)) {
                    String reason = menu.clientLockedSlots.get(key);
                    tooltip.add(Component.translatable("galreria.gui.listed", reason));
                }
            }
            
            ClientAveragePriceCache.appendAveragePriceTooltip(stack, tooltip);
            guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        } else if (hoveredSlot != null && hoveredSlot.index < menu.totalWarehouseSlots) {
            String key = menu.activeTab + ":" + hoveredSlot.index;
            if (menu.clientLockedSlots.containsKey(key)) {
                String reason = menu.clientLockedSlots.get(key);
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.translatable("galreria.gui.slot_locked"));
                tooltip.add(Component.translatable("galreria.gui.lock_reason", reason));
                guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            }
        } else {
            super.renderTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Draws a 180 x 92 panel centred on the main panel and places its controls relative to it.
     * mouseClicked recomputes the same origin (rx, ry) and offsets for hit tests, so a moved
     * control must move in both. For a 294 x 242 panel the overlay starts 57 px right of leftPos
     * and 76 px below topPos.
     */
    private void renderRenameOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.leftPos + this.imageWidth / 2 - 90;
        int y = this.topPos + this.imageHeight / 2 - 45;
        int w = 180;
        int h = 92;
        
        drawMinecraftPanel(guiGraphics, x, y, w, h);
        
        guiGraphics.drawCenteredString(this.font, Component.translatable("galreria.gui.rename_tab_title"), x + w / 2, y + 5, 0x404040);
        
        this.renameField.setX(x + 10);
        this.renameField.setY(y + 16);
        this.renameField.setWidth(160);
        // Setting visibility and position here every frame overrides the bounds given in init and
        // startRenaming.
        this.renameField.setVisible(true);
        this.renameField.render(guiGraphics, mouseX, mouseY, partialTick);
        
        // Draw Icon Key label
        guiGraphics.drawString(this.font, Component.translatable("galreria.gui.tab_icon_label"), x + 10, y + 32, 0x404040, false);
        
        // Draw Icon key box
        this.iconField.setX(x + 10);
        this.iconField.setY(y + 42);
        this.iconField.setWidth(112);
        this.iconField.setVisible(true);
        this.iconField.render(guiGraphics, mouseX, mouseY, partialTick);
        
        // Draw Hand button to autopopulate with held item key
        drawMinecraftButton(guiGraphics, x + 124, y + 42, 30, 12, true);
        // A 30 px button leaves 26 px for text, so a longer translated label scrolls instead of
        // overflowing.
        drawScrollingButtonString(guiGraphics, Component.translatable("galreria.gui.icon_hand_btn").getString(), x + 124, y + 42, 30, y + 44, 0xFFFFFF);

        // Clear button to set icon key empty
        drawMinecraftButton(guiGraphics, x + 156, y + 42, 14, 12, true);
        guiGraphics.drawCenteredString(this.font, "X", x + 163, y + 44, 0xFF5555);

        // Preset buttons representing visual icon sprites
        for (int i = 0; i < PRESET_ICONS.length; i++) {
            int ix = x + 10 + i * 20;
            int iy = y + 57;
            drawMinecraftButton(guiGraphics, ix, iy, 18, 18, true);
            renderTabIconGraphic(guiGraphics, PRESET_ICONS[i], ix + 1, iy + 1, 16);
        }

        guiGraphics.drawString(this.font, Component.translatable("galreria.gui.rename_tab_hint"), x + 10, y + 79, 0x555555, false);
    }

    /**
     * Accepts either custom:<name>, looked up through CustomIconHelper, or an item registry id.
     * Nothing is drawn for a blank id, an unparsable one, an id with no registered item, or air.
     */
    private void renderTabIconGraphic(GuiGraphics guiGraphics, String iconId, int x, int y, int size) {
        if (iconId == null || iconId.trim().isEmpty()) return;
        String clean = iconId.trim();
        
        // Custom PNG icons
        if (clean.startsWith("custom:")) {
            String customName = clean.substring("custom:".length());
            // If the helper returns null, control falls through to the item lookup below with the
            // whole string, prefix included.
            ResourceLocation customLoc = CustomIconHelper.getIcon(customName, ResourceLocation.tryParse(customName));
            if (customLoc != null) {
                // Passing size as both the drawn size and the texture size maps the whole image
                // into the size x size square.
                guiGraphics.blit(customLoc, x, y, 0.0f, 0.0f, size, size, size, size);
                return;
            }
        }
        
        // Minecraft Item
        ResourceLocation itemLoc = ResourceLocation.tryParse(clean);
        if (itemLoc != null && BuiltInRegistries.ITEM.containsKey(itemLoc)) {
            Item item = BuiltInRegistries.ITEM.get(itemLoc);
            if (item != Items.AIR) {
                // Items render natively at 16 px; other sizes scale the pose. For example, the tab
                // strip's size 10 gives a scale of 0.625. Translating first keeps the top-left
                // corner at (x, y) once scaled.
                if (size == 16) {
                    guiGraphics.renderFakeItem(new ItemStack(item), x, y);
                } else {
                    float scale = size / 16.0f;
                    guiGraphics.pose().pushPose();
                    guiGraphics.pose().translate(x, y, 0);
                    guiGraphics.pose().scale(scale, scale, 1.0f);
                    guiGraphics.renderFakeItem(new ItemStack(item), 0, 0);
                    guiGraphics.pose().popPose();
                }
            }
        }
    }

    /**
     * The tab strip sits above the panel at topPos - 14 and the currency panel sits to its left,
     * both outside the imageWidth x imageHeight area. They are drawn after the panel so they
     * overlap its edge.
     */
    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // 1. Draw main warehouse panel and procedural slots
        drawMinecraftPanel(guiGraphics, x, y, this.imageWidth, this.imageHeight);
        
        for (Slot slot : menu.slots) {
            int sx = x + slot.x - 1;
            int sy = y + slot.y - 1;
            // Slot frames by menu index: warehouse slots [0, total), the next 36, then total + 37
            // through total + 45, then total + 46, which also gets an X while empty. Any other
            // index, total + 36 included, gets no frame from this loop.
            if (slot.index < menu.totalWarehouseSlots) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.index >= menu.totalWarehouseSlots && slot.index < menu.totalWarehouseSlots + 36) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.index >= menu.totalWarehouseSlots + 37 && slot.index <= menu.totalWarehouseSlots + 45) {
                drawMinecraftSlot(guiGraphics, sx, sy);
            } else if (slot.index == menu.totalWarehouseSlots + 46) {
                drawMinecraftSlot(guiGraphics, sx, sy);
                // Mark the slot with an "X" while it is empty
                if (slot.getItem().isEmpty()) {
                    guiGraphics.drawString(this.font, "X", sx + 6, sy + 5, 0xFFFF5555, false);
                }
            }
        }

        // Crafting Grid Layout
        if (menu.enableCraftingGrid) {
            // The right panel starts 8 px after the grid. The two blits copy the arrow and the
            // output frame from the vanilla crafting table texture.
            int rightPanelX = x + 8 + menu.columns * 18 + 8;
            int rightPanelY = y + 18;
            int resultOffsetX = 84;

            // Draw native Minecraft Crafting table arrow for spatial context
            guiGraphics.blit(
                ResourceLocation.parse("textures/gui/container/crafting_table.png"),
                rightPanelX + 56, rightPanelY + 20,
                90, 35, 22, 15
            );

            // Draw native Minecraft Crafting table output frame
            guiGraphics.blit(
                ResourceLocation.parse("textures/gui/container/crafting_table.png"),
                rightPanelX + resultOffsetX - 5, rightPanelY + 18 - 5,
                119, 30, 26, 26
            );
        }

        // 2. Draw Tabs on top
        renderTabStrip(guiGraphics, mouseX, mouseY);

        // 3. Draw Side Currency Tab on the left
        renderSideCurrencyTab(guiGraphics, mouseX, mouseY);

        // 4. Draw Theme Selector button
        renderThemeSelectorButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * The strip sits 14 px above the panel. Tabs are 40 px wide on a 42 px pitch, starting 22 px
     * in, between the < and > buttons.
     */
    private void renderTabStrip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        int tabStartX = this.leftPos + 22;
        int tabY = this.topPos - 14;
        
        // 1. Draw left scroll button
        boolean canScrollLeft = tabScrollOffset > 0;
        drawMinecraftButton(guiGraphics, this.leftPos + 6, tabY, 12, 12, canScrollLeft);
        guiGraphics.drawCenteredString(this.font, "<", this.leftPos + 12, tabY + 2, canScrollLeft ? theme.textActiveColor : theme.textInactiveColor);

        // 2. Draw tabs
        int visibleCount = Math.min(menu.unlockedTabs - tabScrollOffset, maxVisibleTabs);
        for (int i = 0; i < visibleCount; i++) {
            int tIndex = tabScrollOffset + i;
            int tx = tabStartX + i * 42;
            // The active tab is drawn full height from tabY and its label sits 3 px down. Inactive
            // tabs start 2 px lower and their labels sit 5 px down.
            boolean active = (tIndex == menu.activeTab);
            
            // Draw tab box
            drawMinecraftTab(guiGraphics, tx, tabY, 40, 14, active);
            
            // Render Tab Icon
            String iconId = menu.tabIcons[tIndex];
            boolean hasIcon = iconId != null && !iconId.trim().isEmpty();
            
            // Setup label text (with fallback)
            String name = menu.tabNames[tIndex];
            // Only null falls back to the default name; an empty stored name stays empty here.
            if (name == null) name = Component.translatable("galreria.gui.tab_default", tIndex + 1).getString();
            
            if (hasIcon) {
                // Draw tab icon
                renderTabIconGraphic(guiGraphics, iconId, tx + 2, tabY + (active ? 2 : 3), 10);
                
                // Draw tab name label (offset to fit)
                drawScrollingButtonString(guiGraphics, name, tx + 12, tabY, 28, tabY + (active ? 3 : 5), active ? theme.textActiveColor : theme.textInactiveColor);
            } else {
                // Draw tab name label normally
                drawScrollingButtonString(guiGraphics, name, tx, tabY, 40, tabY + (active ? 3 : 5), active ? theme.textActiveColor : theme.textInactiveColor);
            }
        }

        // 3. Draw right scroll button
        int rightArrowX = this.leftPos + this.imageWidth - 18;
        boolean canScrollRight = (tabScrollOffset + maxVisibleTabs) < menu.unlockedTabs;
        drawMinecraftButton(guiGraphics, rightArrowX, tabY, 12, 12, canScrollRight);
        guiGraphics.drawCenteredString(this.font, ">", rightArrowX + 6, tabY + 2, canScrollRight ? theme.textActiveColor : theme.textInactiveColor);
    }

    /**
     * The parent translates the pose to leftPos and topPos before calling this, so coordinates are
     * relative to the panel.
     */
    @Override
    protected void renderLabels(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        // Warehouse header title
        guiGraphics.drawString(this.font, Component.translatable("galreria.gui.title", menu.targetName), 8, 6, theme.textColor, false);
        
        if (menu.enableCraftingGrid) {
            // Crafting header title
            int rightPanelX = 8 + menu.columns * 18 + 8;
            guiGraphics.drawString(this.font, Component.translatable("galreria.gui.crafting"), rightPanelX, 6, theme.textColor, false);
        }
    }

    /**
     * Raised bevel: a border, a one-pixel highlight on the inner top and left, and a shadow on the
     * inner bottom and right. Shadow is drawn last, so the shared corner pixels take the shadow
     * colour.
     */
    private void drawMinecraftPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.fill(x, y, x + w, y + h, theme.panelBg);
        drawOutline(graphics, x, y, w, h, theme.panelBorder);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelShadow);
        graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
    }

    /**
     * Sunken 18 x 18 frame with shadow on the top and left and highlight on the bottom and right.
     * Callers pass the slot position minus 1 so the 16 px item sits inside.
     */
    private void drawMinecraftSlot(GuiGraphics graphics, int x, int y) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.fill(x, y, x + 18, y + 18, theme.slotBg);
        graphics.fill(x, y, x + 18, y + 1, theme.slotShadow);
        graphics.fill(x, y + 1, x + 1, y + 18, theme.slotShadow);
        graphics.fill(x, y + 17, x + 18, y + 18, theme.slotHighlight);
        graphics.fill(x + 17, y, x + 18, y + 18, theme.slotHighlight);
    }

    /**
     * Enabled buttons get the raised bevel. Disabled buttons swap highlight and shadow over the
     * disabled background, so they look pressed in.
     */
    private void drawMinecraftButton(GuiGraphics graphics, int x, int y, int w, int h, boolean enabled) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        graphics.fill(x, y, x + w, y + h, enabled ? theme.buttonBg : theme.buttonDisabledBg);
        drawOutline(graphics, x, y, w, h, theme.panelBorder);
        if (enabled) {
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
            graphics.fill(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelShadow);
            graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
        } else {
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, theme.panelShadow);
            graphics.fill(x + 1, y + 1, x + 2, y + h - 1, theme.panelShadow);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelHighlight);
            graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelHighlight);
        }
    }

    /**
     * The active tab's last fill runs from y + h - 1 to y + h + 1. With the strip at topPos - 14
     * and h = 14, this paints over the tab's bottom border and the panel's top edge, so the active
     * tab opens into the panel. Inactive tabs start 2 px lower and look recessed.
     */
    private void drawMinecraftTab(GuiGraphics graphics, int x, int y, int w, int h, boolean active) {
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        if (active) {
            graphics.fill(x, y, x + w, y + h, theme.panelBg);
            drawOutline(graphics, x, y, w, h, theme.panelBorder);
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, theme.panelHighlight);
            graphics.fill(x + 1, y + 1, x + 2, y + h - 1, theme.panelHighlight);
            graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, theme.panelShadow);
            graphics.fill(x + 1, y + h - 1, x + w - 1, y + h + 1, theme.panelBg);
        } else {
            graphics.fill(x, y + 2, x + w, y + h, theme.buttonDisabledBg);
            drawOutline(graphics, x, y + 2, w, h - 2, theme.panelBorder);
            graphics.fill(x + 1, y + 3, x + w - 1, y + 4, theme.slotShadow);
            graphics.fill(x + 1, y + 3, x + 2, y + h - 1, theme.slotShadow);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, theme.panelHighlight);
            graphics.fill(x + w - 2, y + 3, x + w - 1, y + h - 1, theme.panelHighlight);
        }
    }

    /**
     * Top and bottom rows take the full width, and the side columns stop one pixel short at each
     * end. That way each corner pixel is filled once, which keeps translucent colours even.
     */
    private void drawOutline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.fill(x, y, x + w, y + 1, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y + 1, x + 1, y + h - 1, color);
        graphics.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * The usable width is btnW - 4 (2 px padding per side). Text that fits is centred; wider text
     * scrolls inside a scissor.
     */
    private void drawScrollingButtonString(GuiGraphics guiGraphics, String text, int btnX, int btnY, int btnW, int textY, int color) {
        int minX = btnX + 2;
        int maxX = btnX + btnW - 2;
        int availW = maxX - minX;
        int textW = this.font.width(text);

        // availW > 4 needs btnW > 8; narrower buttons always take the centred path.
        if (textW > availW && availW > 4) {
            // Text too wide: scroll it back and forth inside a scissor region
            int overflow = textW - availW;
            double seconds = Util.getMillis() / 1000.0;
            double period = Math.max(overflow * 0.5, 3.0);
            // wave eases between 1 and 0 and lingers at both ends. Example: a 50 px text in 36 px
            // overflows by 14, so the period is max(7, 3) = 7 s. At t = 0, cos = 1 and the offset
            // is 14, showing the text's end. At t = 3.5 s, cos = -1 and the offset is 0, showing
            // its start.
            double wave = Math.sin((Math.PI / 2.0) * Math.cos((Math.PI * 2.0) * seconds / period)) / 2.0 + 0.5;
            int offset = (int) Math.round(wave * overflow);
            
            // The scissor limits drawing to the padded width and from just below the button top to
            // one text line below textY, so the shifted text is cut at both edges.
            guiGraphics.enableScissor(minX, btnY + 1, maxX, textY + 11);
            guiGraphics.drawString(this.font, text, minX - offset, textY, color, true);
            guiGraphics.disableScissor();
        } else {
            guiGraphics.drawCenteredString(this.font, text, btnX + btnW / 2, textY, color);
        }
    }

    /**
     * An 18 px button at the crafting panel origin plus (84, 74). renderTooltip,
     * renderThemeDropdown and mouseClicked repeat this geometry.
     */
    private void renderThemeSelectorButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int rightPanelX = this.leftPos + 8 + menu.columns * 18 + 8;
        int rightPanelY = this.topPos + 18;
        int resultOffsetX = 84;

        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        // Draw button background
        drawMinecraftButton(guiGraphics, btnX, btnY, 18, 18, true);

        // Draw color bars (Red, Green, Blue)
        guiGraphics.fill(btnX + 4, btnY + 4, btnX + 7, btnY + 14, 0xFFFF5555); // Red
        guiGraphics.fill(btnX + 8, btnY + 4, btnX + 11, btnY + 14, 0xFF55FF55); // Green
        guiGraphics.fill(btnX + 12, btnY + 4, btnX + 15, btnY + 14, 0xFF5555FF); // Blue
    }

    /**
     * The dropdown is 80 px wide, its right edge aligned with the button's right edge, with its
     * top 2 px below the button. Height is themes * 12 + 4; four themes would give 52 px.
     * mouseClicked repeats these numbers for selection.
     */
    private void renderThemeDropdown(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int rightPanelX = this.leftPos + 8 + menu.columns * 18 + 8;
        int rightPanelY = this.topPos + 18;
        int resultOffsetX = 84;

        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        // Dropdown styling parameters
        WarehouseTheme theme = WarehouseTheme.activeTheme;
        WarehouseTheme[] themes = WarehouseTheme.values();
        int dropdownWidth = 80;
        int itemHeight = 12;
        int dropdownX = btnX + 18 - dropdownWidth;
        int dropdownY = btnY + 20;
        int dropdownHeight = themes.length * itemHeight + 4;

        // Draw dropdown panel
        drawMinecraftPanel(guiGraphics, dropdownX, dropdownY, dropdownWidth, dropdownHeight);

        for (int i = 0; i < themes.length; i++) {
            WarehouseTheme t = themes[i];
            int itemY = dropdownY + 2 + i * itemHeight;

            // Highlight hovered entry
            boolean hovered = mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth &&
                              mouseY >= itemY && mouseY <= itemY + itemHeight;
            if (hovered) {
                guiGraphics.fill(dropdownX + 2, itemY, dropdownX + dropdownWidth - 2, itemY + itemHeight, theme.panelShadow);
            }

            // Draw active theme dot indicator and name
            int textColor = hovered ? theme.textActiveColor : theme.textColor;
            // The dot marks the theme whose enum name equals the menu.theme string. Colours still
            // come from WarehouseTheme.activeTheme.
            boolean isActive = t.name().equals(this.menu.theme);
            String label = (isActive ? "• " : "  ") + t.getDisplayName().getString();
            guiGraphics.drawString(this.font, label, dropdownX + 4, itemY + 2, textColor, false);
        }
    }

    /**
     * Routes a click through handlers in priority order, each returning true once it claims the
     * click: rename overlay (claims every click), theme dropdown, theme button, search box,
     * global-search hits, tab strip, then the parent's slot and widget handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // 0. Handle rename overlay hits
        if (this.renamingTabIndex != -1) {
            // Must equal the origin computed in renderRenameOverlay, or hit areas drift from the
            // drawn controls.
            int rx = this.leftPos + this.imageWidth / 2 - 90;
            int ry = this.topPos + this.imageHeight / 2 - 45;
            
            if (this.renameField.mouseClicked(mouseX, mouseY, button)) {
                this.renameField.setFocused(true);
                this.iconField.setFocused(false);
                return true;
            }

            if (this.iconField.mouseClicked(mouseX, mouseY, button)) {
                this.iconField.setFocused(true);
                this.renameField.setFocused(false);
                return true;
            }

            // Clicked "Hand" button
            if (mouseX >= rx + 124 && mouseX <= rx + 154 && mouseY >= ry + 42 && mouseY <= ry + 54) {
                // Fills in the main-hand item's registry key, so holding a bow gives
                // minecraft:bow. An empty hand leaves the field unchanged, but the click is still
                // claimed.
                if (Minecraft.getInstance().player != null) {
                    ItemStack held = Minecraft.getInstance().player.getMainHandItem();
                    if (!held.isEmpty()) {
                        this.iconField.setValue(BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
                    }
                }
                return true;
            }

            // Clicked "X" clear icon button
            if (mouseX >= rx + 156 && mouseX <= rx + 170 && mouseY >= ry + 42 && mouseY <= ry + 54) {
                this.iconField.setValue("");
                return true;
            }

            // Clicked Preset icon grid
            for (int i = 0; i < PRESET_ICONS.length; i++) {
                int ix = rx + 10 + i * 20;
                int iy = ry + 57;
                if (mouseX >= ix && mouseX <= ix + 18 && mouseY >= iy && mouseY <= iy + 18) {
                    this.iconField.setValue(PRESET_ICONS[i]);
                    return true;
                }
            }
            
            // Clicking elsewhere saves
            if (mouseX < rx || mouseX > rx + 180 || mouseY < ry || mouseY > ry + 92) {
                saveRenaming();
                return true;
            }
            return true;
        }

        // Handle open theme dropdown selection
        if (themeDropdownOpen) {
            int rightPanelX = this.leftPos + 8 + menu.columns * 18 + 8;
            int rightPanelY = this.topPos + 18;
            int resultOffsetX = 84;
            int btnX = rightPanelX + resultOffsetX;
            int btnY = rightPanelY + 74;

            WarehouseTheme[] themes = WarehouseTheme.values();
            int dropdownWidth = 80;
            int itemHeight = 12;
            int dropdownX = btnX + 18 - dropdownWidth;
            int dropdownY = btnY + 20;
            int dropdownHeight = themes.length * itemHeight + 4;

            if (mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
                for (int i = 0; i < themes.length; i++) {
                    int itemY = dropdownY + 2 + i * itemHeight;
                    // Row i spans dropdownY + 2 + i * 12 with inclusive bounds, so on a shared
                    // boundary pixel the upper row is picked first.
                    if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                        WarehouseTheme clickedTheme = themes[i];
                        ModPackets.sendChangeTheme(clickedTheme.name());
                        themeDropdownOpen = false;
                        return true;
                    }
                }
            } else {
                themeDropdownOpen = false;
                // Do not return true! Let the click fall through to inventory slots or other buttons.
            }
        }

        // 1. Theme selector button hit detection
        int rightPanelX = this.leftPos + 8 + menu.columns * 18 + 8;
        int rightPanelY = this.topPos + 18;
        int resultOffsetX = 84;

        int btnX = rightPanelX + resultOffsetX;
        int btnY = rightPanelY + 74;

        // Toggles the dropdown and claims the click, so the click never reaches slots underneath.
        if (mouseX >= btnX && mouseX <= btnX + 18 && mouseY >= btnY && mouseY <= btnY + 18) {
            this.themeDropdownOpen = !this.themeDropdownOpen;
            return true;
        }

        // 2. Normal actions
        if (searchField.mouseClicked(mouseX, mouseY, button)) {
            searchField.setFocused(true);
            return true;
        }
        // Any click that misses the search box takes its focus away, so keystrokes go back to the
        // parent's handling.
        searchField.setFocused(false);

        // Check Global Search Slot Hijack
        String query = searchField.getValue();
        // In global mode the hovered slot maps to hit i, the same list render drew. Clicks on
        // warehouse slots are always claimed here, so they never move real items while hits are
        // displayed.
        if (globalSearchEnabled && query != null && !query.trim().isEmpty() && hoveredSlot != null && hoveredSlot.index < menu.totalWarehouseSlots) {
            List<WarehouseMenu.GlobalSearchEntry> globalResults = getFilteredGlobalResults(query);
            if (hoveredSlot.index < globalResults.size()) {
                WarehouseMenu.GlobalSearchEntry entry = globalResults.get(hoveredSlot.index);
                
                // Disable Global view so player sees the warehouse
                this.globalSearchEnabled = false;
                this.btnGlobalSearch.setMessage(Component.literal("G"));
                
                // Switch active client tab
                ModPackets.sendChangeTab(entry.tabIndex);
                
                return true;
            }
            return true; // Consume clicks on empty global result slots
        }

        // Handle Tab strip clicks
        int tabY = this.topPos - 14;
        // Vertical band of the tab strip, topPos - 14 through topPos inclusive. The arrows and the
        // tabs share it.
        if (mouseY >= tabY && mouseY <= tabY + 14) {
            // Check left scroll button
            if (mouseX >= this.leftPos + 6 && mouseX <= this.leftPos + 18) {
                // The arrows keep the offset at 0 or above, and only advance it while more tabs
                // remain beyond the visible window, matching canScrollLeft and canScrollRight in
                // renderTabStrip.
                if (tabScrollOffset > 0) tabScrollOffset--;
                return true;
            }
            
            // Check right scroll button
            int rightArrowX = this.leftPos + this.imageWidth - 18;
            if (mouseX >= rightArrowX && mouseX <= rightArrowX + 12) {
                if (tabScrollOffset + maxVisibleTabs < menu.unlockedTabs) tabScrollOffset++;
                return true;
            }
            
            int tabStartX = this.leftPos + 22;
            int visibleCount = Math.min(menu.unlockedTabs - tabScrollOffset, maxVisibleTabs);
            for (int i = 0; i < visibleCount; i++) {
                int tx = tabStartX + i * 42;
                if (mouseX >= tx && mouseX <= tx + 40) {
                    int clickedTab = tabScrollOffset + i;
                    // Any other mouse button on a tab is claimed without an action.
                    if (button == 0) { // Left click to switch
                        ModPackets.sendChangeTab(clickedTab);
                    } else if (button == 1) { // Right click to rename
                        startRenaming(clickedTab);
                    }
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Pre-fills the overlay from the tab's stored name, or the default label when the name is
     * null, and its icon or an empty string. The name field gets focus first. Setting
     * renamingTabIndex is what turns on the overlay's drawing and input capture.
     */
    private void startRenaming(int tabIndex) {
        this.renamingTabIndex = tabIndex;
        String currentName = menu.tabNames[tabIndex];
        if (currentName == null) currentName = Component.translatable("galreria.gui.tab_default", tabIndex + 1).getString();
        this.renameField.setValue(currentName);
        this.renameField.setVisible(true);
        this.renameField.setFocused(true);

        String currentIcon = menu.tabIcons[tabIndex];
        this.iconField.setValue(currentIcon != null ? currentIcon : "");
        this.iconField.setVisible(true);
        this.iconField.setFocused(false);
    }

    /**
     * A blank name is not sent, so the existing name stands. The icon value is always sent, an
     * empty string included, which is how the X button's cleared value reaches the server.
     */
    private void saveRenaming() {
        if (this.renamingTabIndex != -1) {
            String val = this.renameField.getValue().trim();
            if (!val.isEmpty()) {
                ModPackets.sendRenameTab(this.renamingTabIndex, val);
            }
            
            String iconVal = this.iconField.getValue().trim();
            ModPackets.sendSetTabIcon(this.renamingTabIndex, iconVal);
            
            cancelRenaming();
        }
    }

    /**
     * Resetting the index to -1 stops renderRenameOverlay and releases input capture in
     * mouseClicked, keyPressed and charTyped. The null check covers a call before init has created
     * iconField.
     */
    private void cancelRenaming() {
        this.renamingTabIndex = -1;
        this.renameField.setVisible(false);
        this.renameField.setFocused(false);
        if (this.iconField != null) {
            this.iconField.setVisible(false);
            this.iconField.setFocused(false);
        }
    }

    /**
     * While renaming, every key is claimed, so the parent's close-on-ESC and
     * close-on-inventory-key never fire; ESC discards the edit instead. While the search box is
     * focused, every key is claimed too, and ESC only drops focus.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 0. Handle renaming keys
        if (this.renamingTabIndex != -1) {
            if (keyCode == 256) { // ESC
                cancelRenaming();
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { // Enter
                saveRenaming();
                return true;
            }
            // Only the focused field receives keys; the two are never focused at the same time by
            // this screen's click handling.
            if (this.renameField.isFocused() && this.renameField.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
            if (this.iconField.isFocused() && this.iconField.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
            return true; // Capture all keys while renaming
        }

        // 1. Handle search field keys
        if (searchField.isFocused()) {
            if (keyCode == 256) { // ESC
                searchField.setFocused(false);
                return true;
            }
            if (searchField.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // 0. Handle renaming typed character
        if (this.renamingTabIndex != -1) {
            if (this.renameField.isFocused()) {
                return this.renameField.charTyped(codePoint, modifiers);
            }
            if (this.iconField.isFocused()) {
                return this.iconField.charTyped(codePoint, modifiers);
            }
            // With neither field focused the character is dropped, not passed to the parent,
            // because the overlay is modal.
            return false;
        }

        // 1. Handle search field typed character
        if (searchField.isFocused()) {
            return searchField.charTyped(codePoint, modifiers);
        }

        return super.charTyped(codePoint, modifiers);
    }

    /**
     * The panel is 75 px wide and 8 + n * 26 px tall, so two currency groups give 60 px. It hangs
     * left of leftPos starting 16 px below topPos. With no balances nothing is drawn, and
     * renderTooltip's loop then finds no rows.
     */
    private void renderSideCurrencyTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();
        if (balances.isEmpty()) return;

        WarehouseTheme theme = WarehouseTheme.activeTheme;
        int tabWidth = 75;
        int rowHeight = 26;
        int tabHeight = 8 + balances.size() * rowHeight;
        
        int tabX = x - tabWidth;
        int tabY = y + 16;
        
        // Draw side tab panel
        drawMinecraftPanel(guiGraphics, tabX, tabY, tabWidth, tabHeight);
        
        // Connect the tab visually to the main inventory frame
        guiGraphics.fill(x - 1, tabY + 1, x, tabY + tabHeight - 1, theme.panelBg);

        int idx = 0;
        for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
            String groupName = entry.getKey();
            ClientCurrencyCache.Entry bal = entry.getValue();
            
            // An entry without a usable icon leaves its row blank but still advances idx, keeping
            // the rows aligned with renderTooltip's hover areas.
            if (bal.iconItem != null && !bal.iconItem.isEmpty()) {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(bal.iconItem));
                if (item != null && item != Items.AIR) {
                    ItemStack iconStack = new ItemStack(item);
                    int iy = tabY + 4 + idx * rowHeight;
                    
                    guiGraphics.renderFakeItem(iconStack, tabX + 4, iy + 4);
                    guiGraphics.drawString(this.font, "§7" + groupName.toUpperCase(), tabX + 24, iy + 3, theme.textColor, false);
                    
                    String balText = formatBalance(bal.total());
                    guiGraphics.drawString(this.font, balText, tabX + 24, iy + 13, theme.textActiveColor, false);
                }
            }
            idx++;
        }
    }

    /**
     * Short form for the side panel: 1500 gives 1.5k, 2_345_678 gives 2.3M, 999 stays 999, and
     * negative values fall through to the plain number. String.format uses the default locale, so
     * the decimal separator follows it.
     */
    private String formatBalance(long amount) {
        if (amount >= 1_000_000_000L) return String.format("%.1fB", amount / 1_000_000_000.0);
        if (amount >= 1_000_000L) return String.format("%.1fM", amount / 1_000_000.0);
        if (amount >= 1_000L) return String.format("%.1fk", amount / 1_000.0);
        return String.valueOf(amount);
    }

    /**
     * Full value with the default locale's digit grouping, for example 1,234,567 in an English
     * locale; the currency tooltip shows this next to the short form drawn in the panel.
     */
    private String formatFullBalance(long amount) {
        return NumberFormat.getInstance().format(amount);
    }
}
