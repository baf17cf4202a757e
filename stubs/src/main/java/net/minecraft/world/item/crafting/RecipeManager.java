// Host stand-in (Minecraft): the server's recipes, here a few plain shaped crafting recipes.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes;

    public RecipeManager(HolderLookup.Provider registries) {
        // Only oak planks fit these recipes, while Minecraft's chest and stick recipes take any
        // planks.
        Item p = Items.OAK_PLANKS;
        recipes = List.of(
                shaped("chest", 3, new Item[] {p, p, p, p, null, p, p, p, p}, new ItemStack(Items.CHEST)),
                shaped("stick", 1, new Item[] {p, p}, new ItemStack(Items.STICK, 4)));
    }

    private static RecipeHolder<?> shaped(String id, int width, Item[] pattern, ItemStack result) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), new Shaped(width, pattern, result));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.stream().filter(holder -> holder.value().getType() == type).map(holder -> (RecipeHolder<T>) holder)
                .filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    /** A grid of items (null = empty cell) matched against the trimmed input. */
    private record Shaped(int width, Item[] pattern, ItemStack result) implements CraftingRecipe {
        @Override
        public boolean matches(CraftingInput input, Level level) {
            // Patterns are matched only as given, never mirrored, unlike Minecraft's shaped
            // recipes, which also match the mirror image.
            if (input.width() != width || input.size() != pattern.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i] == null ? !input.getItem(i).isEmpty() : !input.getItem(i).is(pattern[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            return result.copy();
        }
    }
}
