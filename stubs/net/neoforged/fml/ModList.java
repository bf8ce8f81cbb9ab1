// Stand-in for NeoForge's mod loader and ModList: builds the @Mod classes for a side and loads their configs.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "neoforge"));
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public ModContainer getContainer(String modId) { return containers.get(modId); }

    /**
     * Loads the mods for one side: the other mods' ids, then each @Mod class of that side built with
     * its mod's bus and container, then the payload registration on each mod bus.
     */
    public void load(Dist side, List<String> otherMods, Class<?>... modClasses) throws ReflectiveOperationException {
        loaded.addAll(otherMods);
        for (Class<?> modClass : modClasses) loaded.add(modClass.getAnnotation(Mod.class).value());
        loaded.forEach(Component::loadLanguage);
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (!Arrays.asList(mod.dist()).contains(side)) continue;
            ModContainer container = containers.computeIfAbsent(mod.value(), ModContainer::new);
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? container.getEventBus() : type == Dist.class ? side : container).toArray();
            constructor.newInstance(args);
        }
        containers.values().forEach(c -> c.getEventBus().post(new RegisterPayloadHandlersEvent()));
    }

    /** Reads each config of the type from the folder, giving defaults for missing or invalid values, and tells its mod. */
    public void loadConfigs(ModConfig.Type type, Path folder, boolean reload) {
        for (ModContainer container : containers.values())
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() != type) continue;
                config.getSpec().load(folder.resolve(config.getFileName()));
                container.getEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
            }
    }
}
