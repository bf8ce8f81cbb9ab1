// Stand-in for Minecraft's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<Level> DIMENSION = new ResourceKey<>(
            ResourceLocation.parse("root"), ResourceLocation.parse("dimension"));
}
