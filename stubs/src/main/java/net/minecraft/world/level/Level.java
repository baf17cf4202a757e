// Host stand-in (Minecraft): a world keeping blocks and block entities by position and entities by UUID.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The world is flat: a position never set holds STONE below y = 0 and AIR from y = 0 up. */
public abstract class Level {
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<UUID, Entity> entitiesById = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
    }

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
        return blocks.getOrDefault(pos, (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState());
    }

    /** onRemove of the old state, then (if the block changed) drop its block entity, onPlace of the new one, make its block entity. */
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
        getBlockEntity(pos);
        return true;
    }

    /** With dropBlock the server drops the block's item, if any, in the middle of pos. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        ItemStack drop = new ItemStack(state.getBlock());
        if (dropBlock && !isClientSide && !drop.isEmpty()) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Creates the block entity at once when missing and the block has one. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null && getBlockState(pos).getBlock() instanceof EntityBlock entityBlock) {
            blockEntity = entityBlock.newBlockEntity(pos, getBlockState(pos));
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return blockEntity;
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Refused when a living entity with the same UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        Entity existing = entitiesById.get(entity.getUUID());
        if (existing != null && existing.isAlive()) {
            return false;
        }
        entitiesById.put(entity.getUUID(), entity);
        return true;
    }
}
