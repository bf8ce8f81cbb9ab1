// Stand-in for Minecraft's FluidState: the fluid in a block, if any, by its tag.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(TagKey tag) {
    public boolean isEmpty() { return tag == null; }
    public boolean is(TagKey other) { return other.equals(tag); }
}
