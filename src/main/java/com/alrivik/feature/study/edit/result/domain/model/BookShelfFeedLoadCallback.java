/*
 * Keeps one value together with its default and a modified flag. set and revert mark a change,
 * reset clears it, and copy carries all three, so a copied state compares and reports changes the
 * same way.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

import study.split.core.Matcher2;

/**
 * The holder used for every key of an expected page state. It starts at its default value (null
 * unless one is given) and unmodified.
 */
public class BookShelfFeedLoadCallback<T> implements BackupSubCardListener<T> {
    @Nullable
    private final T defaultValue;
    @Nullable
    private T value;
    /**
     * Starts false even when a default is given.
     */
    private boolean modified;

    public BookShelfFeedLoadCallback() {
        this(null);
    }

    public BookShelfFeedLoadCallback(@Nullable T defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
        this.modified = true;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public boolean differsFrom(BackupSubCardListener<T> other) {
        Object mine = value;
        // A null other holder is treated like one holding null.
        Object theirs = other != null ? other.get() : null;
        // The same reference, including two nulls, is no difference.
        if (mine == theirs) {
            return false;
        }
        if (mine == null || theirs == null) {
            return true;
        }
        // Only this holder's value is checked for being a matcher, so when just one side is a
        // Matcher2, the result depends on which holder is asked.
        if (mine instanceof Matcher2) {
            return !((Matcher2) mine).matches(theirs);
        }
        // Only the values are compared; the modified flags play no part.
        return !mine.equals(theirs);
    }

    @Override
    public BackupSubCardListener<T> copy() {
        BookShelfFeedLoadCallback<T> copy = new BookShelfFeedLoadCallback<>(defaultValue);
        // The value object is shared between the holder and its copy, not cloned.
        copy.value = value;
        copy.modified = modified;
        return copy;
    }

    @Override
    public void reset() {
        value = defaultValue;
        modified = false;
    }

    @Override
    public void revert() {
        // Example: with a null default, set(x) then revert() leaves the value null and isModified
        // true; reset() would leave it false.
        value = defaultValue;
        modified = true;
    }
}
