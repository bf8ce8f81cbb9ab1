// Stand-in for Minecraft's PointedDripstoneBlock.
package net.minecraft.world.level.block;

/**
 * Not solid here; the game's pointed dripstone has a collision box.
 */
public class PointedDripstoneBlock extends Block {}
