// Host stand-in (Minecraft, part B2 - level): placing a block - the position is the clicked block's neighbour on the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getItemInHand(), context.getHitResult());
        this.relativePos = context.getClickedPos().relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    /** Only air can be built into in the stand-in's world. */
    public boolean canPlace() {
        return getLevel().getBlockState(getClickedPos()).isAir();
    }
}
