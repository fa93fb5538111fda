package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;

import java.util.Set;

/**
 * The holders of one expected page state, one per config key, kept in a store of their own.
 */
public class BackupDevice {
    private final ConfigStore store = new ConfigStore();

    /** The store itself; every call returns the same one. */
    @NonNull
    public ConfigStore getConfig() {
        return store;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Set<Config.ConfigKey> keySet() {
        return (Set) store.keySet();
    }

    public <T> T get(@NonNull Config.ConfigKey<T> key) {
        return store.get(key);
    }

    public <T> T put(@NonNull Config.ConfigKey<T> key, T value) {
        return store.put(key, value);
    }
}
