// Stand-in for Minecraft's TagKey: a named group of fluids.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds no registry, unlike the game's TagKey, which compares that too.
 */
public record TagKey(ResourceLocation location) {}
