// Stand-in for NeoForge 21.1: a mod's config layout and values, kept in a TOML file through NightConfig.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * Sections and values built with {@link Builder}. {@link #load(Path)} reads the file, replaces
 * missing or ill-typed values by their defaults, clamps numbers into range and writes the file
 * back when anything was corrected (or it was absent). Before loading, values answer defaults.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads (and corrects, and if needed writes) the TOML file. */
    public void load(Path file) {
        // The spec reads, corrects and rewrites its own file here, whereas in NeoForge the config
        // file is loaded and saved by the loader's config tracker, not by the spec; a missing file
        // counts as needing a write, so it is created with every default.
        CommentedConfig read = Files.exists(file) ? new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
        boolean dirty = read == null;
        for (ConfigValue<?> v : values) dirty |= v.load(read == null ? null : read.get(v.path));
        loaded = true;
        if (dirty) save(file);
    }

    /** Writes every value, with comments, to the file. */
    public void save(Path file) {
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) out.set(v.path, v.raw());
        comments.forEach((path, comment) -> out.setComment(path, comment));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(out, file.toFile(), WritingMode.REPLACE);
    }

    /** Lays out sections and values in order. */
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            takeComment(new ArrayList<>(path), null);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels of " + path);
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private void takeComment(List<String> at, String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            if (text != null) comments.put(at, text);
            comment = null;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String extra) {
            takeComment(((ConfigValue<?>) value).path, extra);
            values.add(value);
            return value;
        }

        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(name.split("\\.")));
            return p;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), defaultValue), null);
        }

        /** A value of the default's own type. */
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(at(name), defaultValue, raw -> type.isInstance(raw) ? (T) raw : null), null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(at(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(at(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(at(name), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            List<String> names = new ArrayList<>();
            for (E e : defaultValue.getDeclaringClass().getEnumConstants()) names.add(e.name());
            return add(new EnumValue<>(at(name), defaultValue), "Allowed Values: " + String.join(", ", names));
        }

        /** A list whose every element passes the validator; otherwise the default list. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                              Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(at(name), List.copyOf(defaultValue), raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) return null;
                return (List<? extends T>) List.copyOf(list);
            }), null);
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), comments);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    /** One value: its path, default and current value. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        /** The loaded value, or the default before the config is loaded. */
        @Override
        public T get() {
            // Before loading, and while the value is null, this returns the default, whereas
            // NeoForge's ConfigValue.get throws IllegalStateException until the config is loaded.
            return spec != null && spec.loaded && value != null ? value : defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** Changes the value in memory (call {@link ModConfigSpec#save} to write it). */
        public void set(T newValue) {
            value = newValue;
        }

        /** The value as written to the file. */
        Object raw() {
            T v = get();
            return v instanceof Enum<?> e ? e.name() : v;
        }

        /** Takes the file's value; true when it had to be corrected. */
        boolean load(Object fromFile) {
            T read = fromFile == null ? null : reader.apply(fromFile);
            value = read != null ? read : defaultValue;
            Object written = value instanceof Enum<?> e ? e.name() : value;
            return !written.equals(fromFile);
        }
    }

    /** A true/false value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    /** An int clamped into its range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null);
        }
    }

    /** A long clamped into its range. */
    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? Math.max(min, Math.min(max, ((Number) raw).longValue())) : null);
        }
    }

    /** A double clamped into its range. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }

    /** An enum constant, written by name. */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue) {
            super(path, defaultValue, raw -> {
                for (E e : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (e.name().equalsIgnoreCase(String.valueOf(raw))) return e;
                }
                return null;
            });
        }
    }
}
