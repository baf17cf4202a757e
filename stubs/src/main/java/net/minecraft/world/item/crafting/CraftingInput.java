// Host stand-in (Minecraft): a crafting grid's items, trimmed to the rows and columns in use.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    /** The grid cut down to the smallest rectangle holding all non-empty stacks. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                minX = Math.min(minX, i % width);
                minY = Math.min(minY, i / width);
                maxX = Math.max(maxX, i % width);
                maxY = Math.max(maxY, i / width);
            }
        }
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            trimmed.addAll(items.subList(minX + y * width, maxX + 1 + y * width));
        }
        return maxX < 0 ? new CraftingInput(0, 0, List.of()) : new CraftingInput(maxX - minX + 1, maxY - minY + 1, List.copyOf(trimmed));
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
