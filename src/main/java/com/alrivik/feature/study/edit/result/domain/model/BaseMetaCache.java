package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

/**
 * The plain PendingSlot, empty at first. Reads and writes are synchronized, as slots are filled
 * and taken from different threads.
 */
public class BaseMetaCache<T> implements PendingSlot<T> {
    @Nullable
    private T value;

    @Override
    public synchronized T get() {
        return value;
    }

    @Override
    public synchronized void set(T value) {
        this.value = value;
    }
}
