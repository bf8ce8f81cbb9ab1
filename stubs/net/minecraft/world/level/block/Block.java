// Stand-in for Minecraft's Block: a solid block is a full sturdy cube; a fluid block holds its fluid.
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public final boolean solid;
    public final FluidState fluid;
    private final BlockState state = new BlockState(this);

    public Block(boolean solid, TagKey fluid) { this.solid = solid; this.fluid = new FluidState(fluid); }
    public Block() { this(false, null); }

    public BlockState defaultBlockState() { return state; }
}
