// Stand-in for Minecraft's PowderSnowBlock.
package net.minecraft.world.level.block;

public class PowderSnowBlock extends Block {}
