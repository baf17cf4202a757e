// Host stand-in (Minecraft, part B1): the server's recipes, here a few plain shaped crafting recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager(HolderLookup.Provider registries) {
        Item p = Items.OAK_PLANKS;
        addShaped("chest", 3, 3, new Item[] {p, p, p, p, null, p, p, p, p}, new ItemStack(Items.CHEST));
        addShaped("stick", 1, 2, new Item[] {p, p}, new ItemStack(Items.STICK, 4));
    }

    private void addShaped(String id, int width, int height, Item[] pattern, ItemStack result) {
        recipes.add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), new PlainShapedRecipe(width, height, pattern, result)));
    }

    /** The first recipe of that type matching the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type) {
                RecipeHolder<T> typed = (RecipeHolder<T>) holder;
                if (typed.value().matches(input, level)) {
                    return Optional.of(typed);
                }
            }
        }
        return Optional.empty();
    }

    /** A fixed grid of items (null = empty cell), matched as laid or mirrored left to right. */
    private static final class PlainShapedRecipe implements CraftingRecipe {
        private final int width;
        private final int height;
        private final Item[] pattern;
        private final ItemStack result;

        PlainShapedRecipe(int width, int height, Item[] pattern, ItemStack result) {
            this.width = width;
            this.height = height;
            this.pattern = pattern;
            this.result = result;
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            if (input.width() != width || input.height() != height) {
                return false;
            }
            return matches(input, false) || matches(input, true);
        }

        private boolean matches(CraftingInput input, boolean mirrored) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    Item wanted = pattern[(mirrored ? width - 1 - x : x) + y * width];
                    ItemStack present = input.getItem(x, y);
                    if (wanted == null ? !present.isEmpty() : !present.is(wanted)) {
                        return false;
                    }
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
