/*
 * Defines a horizontally facing block with a block entity. Placement turns its front toward the
 * placer, and a right-click on the server opens the clicking player's own warehouse menu once the
 * database is ready. Placing or removing the block creates or removes the floating name held by
 * its block entity. FACING must be added in createBlockStateDefinition, or setting it in the
 * constructor and on placement fails.
 */
package com.galreria.storage.block;

import com.galreria.storage.block.entity.WarehouseChestBlockEntity;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The warehouse chest: faces the player who placed it, opens the user's own warehouse on
 * right-click and keeps a floating name above itself through its block entity.
 */
public class WarehouseChestBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<WarehouseChestBlock> CODEC = simpleCodec(WarehouseChestBlock::new);

    public WarehouseChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the starting value; getStateForPlacement sets the real facing when a
        // player places the block.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Takes the opposite of the placer's horizontal direction, so a player looking north
        // places a chest whose front faces south, toward them.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WarehouseChestBlockEntity(pos, state);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // Menus are opened only on the server and only with an open database; otherwise the click
        // does nothing but still reports success, which sidedSuccess turns into SUCCESS on the
        // client and CONSUME on the server.
        if (!level.isClientSide && DatabaseManager.isReady() && player instanceof ServerPlayer sp) {
            WarehouseMenu.open(sp, sp.getUUID(), sp.getScoreboardName());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skipped when the old state was already this block, such as a facing change, so a
        // hologram is spawned only for a newly placed chest.
        if (!level.isClientSide && !oldState.is(state.getBlock())
                && level.getBlockEntity(pos) instanceof WarehouseChestBlockEntity chest) {
            chest.spawnHologram();
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs before super.onRemove, which drops the block entity when the block changes, so the
        // chest entity is still present to take its hologram away.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof WarehouseChestBlockEntity chest) {
            chest.removeHologram();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
