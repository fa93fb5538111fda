package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * A {@link Config} whose keys can be listed and checked, the form in which a screen receives the
 * settings it was built with.
 */
public interface ConfigSource extends Config {

    boolean contains(@NonNull ConfigKey<?> key);

    @NonNull
    Set<ConfigKey<?>> keySet();
}
