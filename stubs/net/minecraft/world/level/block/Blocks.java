// Stand-in for Minecraft's Blocks: one block of each kind the mod or the host names.
package net.minecraft.world.level.block;

import net.minecraft.tags.FluidTags;

public final class Blocks {
    public static final Block AIR = new Block(), STONE = new Block(true, null),
            WATER = new Block(false, FluidTags.WATER), LAVA = new Block(false, FluidTags.LAVA),
            FIRE = new BaseFireBlock(), CAMPFIRE = new CampfireBlock(), MAGMA_BLOCK = new MagmaBlock(),
            CACTUS = new CactusBlock(), SWEET_BERRY_BUSH = new SweetBerryBushBlock(), WITHER_ROSE = new WitherRoseBlock(),
            POWDER_SNOW = new PowderSnowBlock(), POINTED_DRIPSTONE = new PointedDripstoneBlock();
}
