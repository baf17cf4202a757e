/*
 * Defines the fixed colour themes of the warehouse screen and gives each a translated display
 * name. The client's current theme is held in activeTheme, which the theme payload handler sets
 * through byName.
 */
package com.galreria.storage.client;

import net.minecraft.network.chat.Component;

/**
 * Colour sets for the warehouse screen (all ARGB). The active one is chosen by the server per
 * player and arrives through SyncThemePayload.
 */
public enum WarehouseTheme {
    //       panelBg     border      highlight   shadow      slotBg      slotHigh    slotShadow  buttonBg    buttonOff   text        textActive  textInactive
    VANILLA(0xFFC6C6C6, 0xFF000000, 0xFFFFFFFF, 0xFF555555, 0xFF8B8B8B, 0xFFFFFFFF, 0xFF373737, 0xFF8B8B8B, 0xFF6B6B6B, 0xFF404040, 0xFF000000, 0xFFC6C6C6),
    DARK(   0xFF2B2B2B, 0xFF000000, 0xFF4A4A4A, 0xFF151515, 0xFF1E1E1E, 0xFF3C3C3C, 0xFF0D0D0D, 0xFF3A3A3A, 0xFF242424, 0xFFE0E0E0, 0xFFFFFFFF, 0xFF808080),
    OCEAN(  0xFF2E5C7A, 0xFF0B1D2A, 0xFF6FA8CC, 0xFF173447, 0xFF1F4560, 0xFF5B93B8, 0xFF0E2535, 0xFF3B7396, 0xFF24506B, 0xFFE6F4FF, 0xFFFFFFFF, 0xFF8FB3CC),
    FOREST( 0xFF4F6B3A, 0xFF16210F, 0xFF86A86A, 0xFF2C3D20, 0xFF3A5029, 0xFF7A9B5E, 0xFF1F2C16, 0xFF5E7F45, 0xFF3F5530, 0xFFEEF5E6, 0xFFFFFFFF, 0xFF9DB38A),
    NETHER( 0xFF6B2020, 0xFF1A0505, 0xFFA84848, 0xFF3D1010, 0xFF4F1616, 0xFF8F3A3A, 0xFF2A0A0A, 0xFF853030, 0xFF561B1B, 0xFFFFE6D5, 0xFFFFD080, 0xFFB38080);

    /**
     * Mutable static shared by the client code; it stays VANILLA until a SyncThemePayload arrives.
     */
    public static WarehouseTheme activeTheme = VANILLA;

    public final int panelBg;
    public final int panelBorder;
    public final int panelHighlight;
    public final int panelShadow;
    public final int slotBg;
    public final int slotHighlight;
    public final int slotShadow;
    public final int buttonBg;
    public final int buttonDisabledBg;
    public final int textColor;
    public final int textActiveColor;
    public final int textInactiveColor;

    /**
     * Arguments follow the column order given in the comment above the constants, one colour per
     * field.
     */
    WarehouseTheme(int panelBg, int panelBorder, int panelHighlight, int panelShadow, int slotBg, int slotHighlight,
            int slotShadow, int buttonBg, int buttonDisabledBg, int textColor, int textActiveColor,
            int textInactiveColor) {
        this.panelBg = panelBg;
        this.panelBorder = panelBorder;
        this.panelHighlight = panelHighlight;
        this.panelShadow = panelShadow;
        this.slotBg = slotBg;
        this.slotHighlight = slotHighlight;
        this.slotShadow = slotShadow;
        this.buttonBg = buttonBg;
        this.buttonDisabledBg = buttonDisabledBg;
        this.textColor = textColor;
        this.textActiveColor = textActiveColor;
        this.textInactiveColor = textInactiveColor;
    }

    public Component getDisplayName() {
        // The key is the lowercased constant name, for example galreria.theme.ocean for OCEAN.
        return Component.translatable("galreria.theme." + name().toLowerCase());
    }

    /** The theme with that name (any case), or VANILLA for null or an unknown name. */
    public static WarehouseTheme byName(String name) {
        // Matching ignores case, so "dark" gives DARK, while an unrecognised name such as "purple"
        // falls through to VANILLA.
        if (name != null) {
            for (WarehouseTheme theme : values()) {
                if (theme.name().equalsIgnoreCase(name)) {
                    return theme;
                }
            }
        }
        return VANILLA;
    }
}
