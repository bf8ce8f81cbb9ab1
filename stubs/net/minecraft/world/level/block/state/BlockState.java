// Stand-in for Minecraft's BlockState: a block's default state and what it offers to stand on or in.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock) {
    /**
     * Face and position are ignored, so only solid blocks are sturdy, on every face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return getBlock.solid; }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return getBlock.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public FluidState getFluidState() { return getBlock.fluid; }
}
