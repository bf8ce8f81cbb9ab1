// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, ranges, comments and sections, kept in a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Reads the file; a missing or invalid value gets its default. The file is then written whole. */
    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        for (ConfigValue<?> value : values) value.read(file.get(value.path));
        save();
    }

    /** Writes the current values back to the file. */
    public void save() {
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.get());
            if (value.comment != null) file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path; this.defaultValue = defaultValue; this.comment = comment; this.valid = valid; this.convert = convert;
        }

        void read(Object raw) { value = raw != null && valid.test(raw) ? convert.apply(raw) : defaultValue; }
        /**
         * Returns the default before any load, whereas NeoForge's get throws until its config is
         * loaded.
         */
        public T get() { return value == null ? defaultValue : value; }
        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, comment, Boolean.class::isInstance, Boolean.class::cast); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, String comment, int min, int max) {
            super(path, def, comment, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max, raw -> ((Number) raw).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, String comment, double min, double max) {
            super(path, def, comment, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /**
         * A pending comment stays for the next defined value here, whereas NeoForge attaches it to
         * the pushed section.
         */
        public Builder push(String name) { section.add(name); return this; }
        public Builder pop() { section.remove(section.size() - 1); return this; }
        public Builder comment(String comment) { this.comment = comment; return this; }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); comment = null; return value; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def, comment)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, comment, min, max)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, comment, min, max)); }

        /** A list whose every element passes the validator; an empty list is allowed. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored here; NeoForge uses it to make new entries in its config
            // screen.
            return add(new ConfigValue<>(path(name), def, comment,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator), raw -> (List<? extends T>) raw));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }
}
