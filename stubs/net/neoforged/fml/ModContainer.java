// Stand-in for NeoForge's ModContainer: a loaded mod's event bus, configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }
    public List<ModConfig> getConfigs() { return configs; }

    /**
     * Only stores the config; NeoForge also hands it to its config tracker to load, which here is
     * ModList.loadConfigs.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) { configs.add(new ModConfig(type, spec, fileName)); }

    public <T> void registerExtensionPoint(Class<T> point, T extension) { extensions.put(point, extension); }
    public <T> T getExtension(Class<T> point) { return point.cast(extensions.get(point)); }
}
