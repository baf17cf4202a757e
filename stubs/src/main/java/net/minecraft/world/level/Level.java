// Host stand-in (Minecraft, part B2 - level): a world keeping blocks and block entities by position and entities by UUID.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * The world is flat: a position never set holds STONE below y = 0 and AIR from y = 0 up.
 */
public abstract class Level {
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Every entity added and not yet seen removed, in the order added. */
    protected final Map<UUID, Entity> entitiesById = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
    }

    /** For a client level: no registries to share and a recipe manager of its own. */
    protected Level(boolean isClientSide) {
        this(isClientSide, RegistryAccess.EMPTY, new RecipeManager(RegistryAccess.EMPTY));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Puts the state at pos and returns whether anything changed. The old state's onRemove runs,
     * then (when the block changed) the old block entity is dropped, then the new state's onPlace
     * runs, then the new block's entity is created if missing or told its new state. The flags
     * (client update, neighbour update) have no meaning in the stand-in.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState oldState = getBlockState(pos);
        if (oldState == state) {
            return false;
        }
        blocks.put(pos, state);
        oldState.onRemove(this, pos, state, false);
        if (!oldState.is(state.getBlock())) {
            removeBlockEntity(pos);
        }
        state.onPlace(this, pos, oldState, false);
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.setBlockState(state);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), isMoving ? 3 | 64 : 3);
    }

    /**
     * Breaks the block (false when there is only air); with dropBlock the server drops the
     * block's item, when it has one, as an item entity in the middle of the position.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock && !isClientSide) {
            Item item = state.getBlock().asItem();
            if (item != Items.AIR) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        new ItemStack(item)));
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * The block entity at pos; when there is none and the block there has one, it is created at
     * once and attached to this level.
     */
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null) {
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                }
            }
        }
        return blockEntity;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    /** Adds the entity; refused when a living entity with the same UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        Entity existing = entitiesById.get(entity.getUUID());
        if (existing != null && existing.isAlive()) {
            return false;
        }
        entitiesById.put(entity.getUUID(), entity);
        return true;
    }
}
