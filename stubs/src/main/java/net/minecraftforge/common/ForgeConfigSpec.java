// Stand-in for Forge's ForgeConfigSpec: values defined by path with defaults and checks, read from a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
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

/**
 * Unlike Forge's spec, which the mod loader fills from a config file that it tracks, this one is
 * read only when load is called. Entries in the file that no value defines are kept here, where
 * Forge removes them.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments; // by section or value path
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public boolean isLoaded() { return loaded; }

    /** Reads the TOML file; missing or invalid values get their defaults; writes the file (with comments)
     *  when it was absent or corrected; marks the spec loaded. Returns whether the file was written. */
    public boolean load(Path file) {
        boolean existed = Files.exists(file);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            if (existed) config.load();
            boolean changed = !existed;
            for (ConfigValue<?> value : values) changed |= value.read(config);
            if (changed) {
                comments.forEach((path, comment) -> { if (config.contains(path)) config.setComment(path, comment); });
                if (file.getParent() != null) Files.createDirectories(file.getParent());
                config.save();
            }
            loaded = true;
            return changed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> check; // the valid value read from the file, or null
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        /** The loaded value, or the default until loaded. */
        @Override
        public T get() { return value != null ? value : defaultValue; }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        private boolean read(CommentedFileConfig config) { // true when the file's entry was corrected
            value = check.apply(config.get(path));
            if (value != null) return false;
            value = defaultValue;
            config.set(path, defaultValue);
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                    && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            takeComment(List.copyOf(current), null);
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(full(path), defaultValue), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // The note always reads "Range: min ~ max", even at the int limits, where Forge writes
            // "> min" or "< max" instead.
            return add(new IntValue(full(path), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(full(path), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // A list with any invalid element is reset whole to the default, where Forge drops
            // only the invalid elements.
            return add(new ConfigValue<>(full(path), defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)
                    ? (List<? extends T>) List.copyOf(list) : null), null);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values), comments); }

        private List<String> full(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value, String extra) {
            values.add(value);
            takeComment(value.getPath(), extra);
            return value;
        }

        private void takeComment(List<String> path, String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            if (text != null) comments.put(path, text);
            comment = null;
        }
    }
}
