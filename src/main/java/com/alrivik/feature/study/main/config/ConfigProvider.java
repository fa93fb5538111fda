package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;

/**
 * An object whose settings live in a {@link Config}. Reads go through the config it returns;
 * writes need that config to be a {@link ConfigStore}.
 */
public interface ConfigProvider {

    @NonNull
    Config getConfig();

    /** The value under {@code key}, or null. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    default Object getValue(Config.ConfigKey key) {
        return getConfig().getValue(key, null);
    }

    /**
     * Stores {@code value} under {@code key} and returns the value stored there before.
     *
     * @throws UnsupportedOperationException when the config cannot be written
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    default Object setValue(Config.ConfigKey key, Object value) {
        Config config = getConfig();
        if (!(config instanceof ConfigStore)) {
            throw new UnsupportedOperationException("config of " + getClass().getName() + " is read-only");
        }
        return ((ConfigStore) config).put(key, value);
    }

    default <T> T getValueOrDefault(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getConfig().getValue(key, defaultValue);
    }

    default <T> T get(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getConfig().getValue(key, defaultValue);
    }

    /** Same as {@link #getValueOrDefault}: the form the camera code calls. */
    default <T> T getConfigValue(@NonNull Config.ConfigKey<T> key, T defaultValue) {
        return getConfig().getValue(key, defaultValue);
    }
}
