// Stand-in for Minecraft's FluidTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class FluidTags {
    /**
     * These keys carry no registry, unlike Minecraft's TagKeys.
     */
    public static final TagKey WATER = new TagKey(ResourceLocation.parse("water"));
    public static final TagKey LAVA = new TagKey(ResourceLocation.parse("lava"));
}
