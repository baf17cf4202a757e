/*
 * Decides whether an item stack matches a free-text search query. The query is lowercased and
 * split on whitespace into tokens, and every token must match for the stack to pass, so tokens
 * combine as AND. A prefix chooses what each token is tested against: mod namespace, registry ID
 * or tags, rarity, enchantments and data components, or description ID. A token with no prefix is
 * tested against the display name and registry ID. matchesEnchantmentOrComponents and
 * matchesEnchantmentSet hold the enchantment and component checks that several prefixes share.
 */
package com.galreria.storage.utils;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class SearchUtils {

    public static boolean matchesSearch(ItemStack stack, String search) {
        // A null or blank query matches every stack, even an empty one, while a non-blank query
        // never matches an empty stack.
        if (search == null || search.trim().isEmpty())
            return true;
        if (stack.isEmpty())
            return false;

        String searchLower = search.toLowerCase().trim();
        // Example: "  @Foo   Sword " is lowercased and trimmed to "@foo   sword", then split into
        // the tokens @foo and sword.
        String[] tokens = searchLower.split("\\s+");

        // Pre-calculate common values
        String displayName = stack.getHoverName().getString().toLowerCase();
        // The name and IDs are computed once here and reused for every token.
        String regId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase();
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().toLowerCase();

        for (String token : tokens) {
            if (token.isEmpty())
                continue;

            if (token.startsWith("@")) {
                // This is a substring match, so @mine matches the minecraft namespace, and a bare
                // @ leaves an empty id that matches any namespace.
                String modId = token.substring(1);
                if (!namespace.contains(modId))
                    return false;
            } else if (token.startsWith("type:")) {
                String type = token.substring(5);
                // Check registry ID or Tags
                boolean matchesType = regId.contains(type);
                if (!matchesType) {
                    matchesType = stack.getTags()
                            .anyMatch(tag -> tag.location().toString().toLowerCase().contains(type));
                }
                if (!matchesType)
                    return false;
            } else if (token.startsWith("rarity:")) {
                String rarity = token.substring(7);
                // The rarity enum name is lowercased and substring-matched, so rarity:ep matches
                // epic.
                String itemRarity = stack.getRarity().name().toLowerCase();
                if (!itemRarity.contains(rarity))
                    return false;
            } else if (token.startsWith("ench:") || token.startsWith("enchant:")) {
                // Taking the text after the first colon handles both prefix lengths, so ench:sharp
                // and enchant:sharp both give sharp; an empty query lets the stack pass.
                String enchQuery = token.substring(token.indexOf(':') + 1);
                if (!enchQuery.isEmpty() && !matchesEnchantmentOrComponents(stack, enchQuery)) {
                    return false;
                }
            } else if (token.startsWith("nbt:") || token.startsWith("affix:")) {
                // Generic NBT/Component search
                String nbtQuery = token.substring(token.indexOf(':') + 1);
                // These prefixes run the same check as ench:, so nbt:x and ench:x match exactly
                // the same stacks.
                if (!nbtQuery.isEmpty() && !matchesEnchantmentOrComponents(stack, nbtQuery)) {
                    return false;
                }
            } else if (token.startsWith("#")) {
                // Matches description ID, enchantments or components
                String tooltipText = token.substring(1);
                String descId = stack.getDescriptionId().toLowerCase();
                // The token fails only if neither the description ID nor the enchantment and
                // component check contains the text.
                if (!descId.contains(tooltipText) && !matchesEnchantmentOrComponents(stack, tooltipText)) {
                    return false;
                }
            } else {
                // Default: Generic Search (Name, RegID)
                if (!displayName.contains(token) && !regId.contains(token)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks enchantments and data components for a query.
     */
    public static boolean matchesEnchantmentOrComponents(ItemStack stack, String query) {
        // Here an empty query never matches, unlike matchesSearch, where a blank query matches
        // everything.
        if (stack.isEmpty() || query == null || query.isEmpty())
            return false;
        String q = query.toLowerCase();

        // 1. Check Enchantments
        ItemEnchantments enchantments = stack.getEnchantments();
        if (matchesEnchantmentSet(enchantments, q))
            return true;

        // 2. Check Stored Enchantments (Books)
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored != null && matchesEnchantmentSet(stored, q))
            return true;

        // 3. Component search: we convert components to string.
        String compStr = stack.getComponents().toString().toLowerCase();
        return compStr.contains(q);
    }

    private static boolean matchesEnchantmentSet(ItemEnchantments enchantments, String q) {
        if (enchantments == null || enchantments.isEmpty())
            return false;

        // Each enchantment is tested against its registered name, its displayed name, and each of
        // those joined with its level; the first hit returns true.
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            String regName = holder.getRegisteredName().toLowerCase(); // e.g. minecraft:sharpness
            if (regName.contains(q))
                return true;

            // Check description text (e.g. "Sharpness")
            String desc = holder.value().description().getString().toLowerCase();
            if (desc.contains(q))
                return true;

            // Check level (e.g. "Sharpness 5" or "5")
            int lvl = enchantments.getLevel(holder);
            // Example: minecraft:sharpness at level 5 gives minecraft:sharpness_5, so the query
            // sharpness_5 matches while sharpness_4 does not.
            if ((regName + "_" + lvl).contains(q) || (desc + " " + lvl).contains(q))
                return true;
        }
        return false;
    }
}
