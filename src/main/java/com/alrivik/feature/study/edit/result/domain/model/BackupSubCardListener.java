package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Holder of one value of an expected page state (a filter, a rotation, an effect operation, a
 * layer...). It remembers whether the value was set since the holder was made or last reset, so
 * that comparisons can tell "no change requested" apart from "changed to this value".
 */
public interface BackupSubCardListener<T> {

    T get();

    /** Stores the value and marks the holder as modified. */
    void set(T value);

    boolean isModified();

    /**
     * True when the two holders carry different values. Values that are matchers decide
     * themselves; others compare with equals. Two nulls are equal.
     */
    boolean differsFrom(BackupSubCardListener<T> other);

    /** A new holder with the same default, value and modified flag. */
    BackupSubCardListener<T> copy();

    /** Back to the default value, with no change requested. */
    void reset();

    /** Asks for the default value again: the value returns to the default and counts as a change. */
    void revert();
}
