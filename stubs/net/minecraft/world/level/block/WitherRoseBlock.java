// Stand-in for Minecraft's WitherRoseBlock.
package net.minecraft.world.level.block;

public class WitherRoseBlock extends Block {}
