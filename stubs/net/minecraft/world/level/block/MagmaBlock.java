// Stand-in for Minecraft's MagmaBlock: solid, and hot to stand on.
package net.minecraft.world.level.block;

public class MagmaBlock extends Block {
    public MagmaBlock() { super(true, null); }
}
