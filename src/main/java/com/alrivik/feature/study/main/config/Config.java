package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;

/**
 * Typed settings of the study camera and its flows, read by {@link ConfigKey}. A key carries its
 * name and the type of its value; a missing value reads as the default the caller passes.
 */
public interface Config {

    /** The name side of a config key, for code that only needs to tell keys apart. */
    interface Key {
        @NonNull
        String getName();
    }

    /** A config key: a unique name and the type of the value stored under it. */
    final class ConfigKey<T> implements Key {
        private final String name;
        private final Class<?> valueType;

        private ConfigKey(String name, Class<?> valueType) {
            this.name = name;
            this.valueType = valueType;
        }

        /** A key named {@code name} whose values are of {@code valueType}. */
        public static <T> ConfigKey<T> of(@NonNull String name, @NonNull Class<?> valueType) {
            return new ConfigKey<>(name, valueType);
        }

        @NonNull
        @Override
        public String getName() {
            return name;
        }

        public Class<?> getValueType() {
            return valueType;
        }

        /** Keys are equal when their names are. */
        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof ConfigKey && name.equals(((ConfigKey<?>) o).name));
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /** The value stored under {@code key}, or {@code defaultValue} when there is none. */
    <T> T getValue(@NonNull ConfigKey<T> key, T defaultValue);

    default <T> T getConfigValue(@NonNull ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    default <T> T get(@NonNull ConfigKey<T> key, T defaultValue) {
        return getValue(key, defaultValue);
    }
}
