// Stand-in for Minecraft's BaseFireBlock.
package net.minecraft.world.level.block;

public class BaseFireBlock extends Block {}
