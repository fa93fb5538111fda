/*
 * Pairs a BookKey string key with a value of any type; the value is fixed at construction and may
 * be null.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * 键值对
 */
public class NamedValue<T> extends BookKey {
    private final T value;

    public NamedValue(@NonNull @NotNull String key, T value) {
        super(key);
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
