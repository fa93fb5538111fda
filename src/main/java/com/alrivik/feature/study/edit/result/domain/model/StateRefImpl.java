/*
 * Holds one mutable value in a field; copy() gives a new holder for the same object, so a later
 * set() on either holder leaves the other unchanged.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

/**
 * The plain StateRef: a value, empty at first.
 */
public class StateRefImpl<T> implements StateRef<T> {
    @Nullable
    private T value;

    public StateRefImpl() {
    }

    public StateRefImpl(@Nullable T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }

    @Override
    public StateRef<T> copy() {
        return new StateRefImpl<>(value);
    }
}
