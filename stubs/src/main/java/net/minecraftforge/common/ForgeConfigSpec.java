// Stand-in for Forge's ForgeConfigSpec: a builder of typed, commented, range-checked values backed by a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * The spec returned by {@link Builder#build()}. The mod only defines values and reads them; the
 * stand-in loader calls {@link #load(Path)} to create, read and correct the file.
 */
public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    /** Comments on sections (a comment given just before a push), keyed by section path. */
    private final Map<List<String>, String> sectionComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Host side: writes the file with defaults when it is missing, then reads it, replacing every
     * missing or invalid value with its default. If anything was corrected, the corrected file is
     * written back. Calling it again re-reads the file and refreshes the values.
     */
    public synchronized void load(Path file) {
        try {
            if (!Files.exists(file)) {
                write(file, false);
            }
            CommentedConfig read;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            }
            boolean corrected = false;
            List<Object> results = new ArrayList<>(values.size());
            for (ConfigValue<?> value : values) {
                Object raw = read.get(value.path);
                Object converted = raw == null ? null : value.fromFile(raw);
                if (converted == null) {
                    corrected = true;
                    converted = value.defaultValue;
                }
                results.add(converted);
            }
            for (int i = 0; i < values.size(); i++) {
                values.get(i).set(results.get(i));
            }
            loaded = true;
            if (corrected) {
                write(file, true);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load config " + file, e);
        }
    }

    /** Writes every section, comment and value (current values or defaults) to the file. */
    private void write(Path file, boolean current) throws IOException {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object v = current ? value.value : value.defaultValue;
            out.set(value.path, value.toFile(v));
            out.setComment(value.path, value.fileComment());
        }
        sectionComments.forEach((path, comment) -> {
            if (out.contains(path)) {
                out.setComment(path, comment);
            }
        });
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new TomlWriter().write(out, writer);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String[] pendingComment;

        public Builder() {
        }

        /** Sets the comment lines for the next define (or push). */
        public Builder comment(String... lines) {
            this.pendingComment = lines;
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            String[] comment = takeComment();
            if (comment.length > 0) {
                sectionComments.put(List.copyOf(currentPath), String.join("\n", comment));
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more sections than were pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(pathOf(path), defaultValue, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(path), defaultValue, takeComment(), min, max));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(path), defaultValue, takeComment(), min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return add(new ListValue<T>(pathOf(path), defaultValue, takeComment(), elementValidator));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(pathOf(path), defaultValue, takeComment()));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, sectionComments);
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        /**
         * A dotted key stays one path element here, unlike Forge, which splits it at the dots into
         * nested sections.
         */
        private List<String> pathOf(String key) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            return List.copyOf(path);
        }

        private String[] takeComment() {
            String[] comment = pendingComment == null ? new String[0] : pendingComment;
            pendingComment = null;
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** One value of the spec. get() works only once the owning spec has been loaded. */
    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        private final String[] comment;
        private volatile ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public T get() {
            ForgeConfigSpec s = spec;
            if (s == null || !s.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return value;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /**
         * Package-private here and only stores the value, while Forge's public set also writes it
         * into the loaded config.
         */
        @SuppressWarnings("unchecked")
        void set(Object v) {
            this.value = (T) v;
        }

        /** Converts a value read from the file to T, or returns null if it is not acceptable. */
        T fromFile(Object raw) {
            return null;
        }

        /** The form written to the file. */
        Object toFile(Object v) {
            return v;
        }

        /** Extra comment line describing the allowed values, or null. */
        String extraComment() {
            return null;
        }

        String fileComment() {
            List<String> lines = new ArrayList<>(Arrays.asList(comment));
            String extra = extraComment();
            if (extra != null) {
                lines.add(extra);
            }
            return lines.isEmpty() ? null : String.join("\n", lines);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String[] comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean fromFile(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, String[] comment, double min, double max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double fromFile(Object raw) {
            if (!(raw instanceof Number n)) {
                return null;
            }
            double d = n.doubleValue();
            return d >= min && d <= max ? d : null; // NaN fails both comparisons
        }

        @Override
        String extraComment() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String[] comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer fromFile(Object raw) {
            // TOML integers arrive as Integer or Long; floats are not integers.
            if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) {
                return null;
            }
            long l = ((Number) raw).longValue();
            return l >= min && l <= max ? (int) l : null;
        }

        @Override
        String extraComment() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String[] comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T fromFile(Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String name) {
                for (T constant : type.getEnumConstants()) {
                    // Names must match exactly here, while Forge's defineEnum accepts them
                    // ignoring case by default.
                    if (constant.name().equals(name)) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        Object toFile(Object v) {
            return ((Enum<?>) v).name();
        }

        @Override
        String extraComment() {
            return "Allowed Values: " + Arrays.stream(type.getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
        }
    }

    /** The value behind defineListAllowEmpty: any list (empty too) whose elements all pass the validator. */
    static class ListValue<E> extends ConfigValue<List<? extends E>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, List<? extends E> defaultValue, String[] comment, Predicate<Object> elementValidator) {
            super(path, defaultValue, comment);
            this.elementValidator = elementValidator;
        }

        @Override
        @SuppressWarnings("unchecked")
        List<? extends E> fromFile(Object raw) {
            if (!(raw instanceof List<?> list)) {
                return null;
            }
            for (Object element : list) {
                if (!elementValidator.test(element)) {
                    return null;
                }
            }
            return Collections.unmodifiableList(new ArrayList<>((List<E>) list));
        }

        @Override
        Object toFile(Object v) {
            return new ArrayList<>((List<?>) v);
        }
    }
}
