package com.alrivik.feature.study.edit.result.domain.model;

/**
 * A reference to one piece of a page's processing state (a request signature, a mask, the sign
 * state...). Copies are independent references to the same value.
 */
public interface StateRef<T> {
    T get();

    void set(T value);

    StateRef<T> copy();

    /** Whether the reference holds a value. */
    default boolean isPresent() {
        return get() != null;
    }
}
