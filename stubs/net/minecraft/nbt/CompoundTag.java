// Stand-in for Minecraft's CompoundTag: named, typed values; a missing compound reads as a detached empty one.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    /** The game's tag type ids: 1 byte (booleans), 3 int, 4 long, 6 double, 8 string, 10 compound, 11 int array (UUIDs). */
    private static int type(Object value) {
        return value instanceof Boolean ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof Double ? 6 : value instanceof String ? 8 : value instanceof CompoundTag ? 10 : 11;
    }

    public boolean contains(String key) { return values.containsKey(key); }
    /**
     * Type 99 never matches here; Minecraft treats it as any numeric type.
     */
    public boolean contains(String key, int type) { return values.containsKey(key) && type(values.get(key)) == type; }
    public void remove(String key) { values.remove(key); }
    public void put(String key, CompoundTag tag) { values.put(key, tag); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putUUID(String key, UUID v) { values.put(key, v); }
    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public CompoundTag getCompound(String key) { return get(key, CompoundTag.class, new CompoundTag()); }
    public String getString(String key) { return get(key, String.class, ""); }
    public double getDouble(String key) { return get(key, Double.class, 0.0); }
    /**
     * Only a value put as an int is read; Minecraft reads any numeric tag.
     */
    public int getInt(String key) { return get(key, Integer.class, 0); }
    public long getLong(String key) { return get(key, Long.class, 0L); }
    public boolean getBoolean(String key) { return get(key, Boolean.class, false); }
    /**
     * A missing key gives null, where Minecraft throws.
     */
    public UUID getUUID(String key) { return get(key, UUID.class, null); }
}
