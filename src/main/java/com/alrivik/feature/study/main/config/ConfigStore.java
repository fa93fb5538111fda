package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A writable {@link Config}: a thread-safe map from config keys to values. {@link #create()} makes
 * a store of one's own; {@link #getInstance()} is the store shared by the objects that keep their
 * options in one place. A null value removes the key, so it reads as the caller's default.
 */
public class ConfigStore implements ConfigSource {

    private static final ConfigStore SHARED = new ConfigStore();

    private final Map<ConfigKey<?>, Object> values = new ConcurrentHashMap<>();

    public ConfigStore() {
    }

    @NonNull
    public static ConfigStore create() {
        return new ConfigStore();
    }

    @NonNull
    public static ConfigStore getInstance() {
        return SHARED;
    }

    /** Stores {@code value} under {@code key} (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T put(@NonNull ConfigKey<T> key, @Nullable T value) {
        if (value == null) {
            return (T) values.remove(key);
        }
        return (T) values.put(key, value);
    }

    public <T> T set(@NonNull ConfigKey<T> key, @Nullable T value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(@NonNull ConfigKey<T> key, T defaultValue) {
        Object value = values.get(key);
        return value != null ? (T) value : defaultValue;
    }

    /** The value under {@code key}, or null. */
    public <T> T get(@NonNull ConfigKey<T> key) {
        return getValue(key, null);
    }

    @Override
    public boolean contains(@NonNull ConfigKey<?> key) {
        return values.containsKey(key);
    }

    public void clearKey(@NonNull ConfigKey<?> key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
    }

    @NonNull
    @Override
    public Set<ConfigKey<?>> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(values.keySet()));
    }
}
