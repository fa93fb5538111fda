package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import study.split.core.Matcher2;

/**
 * Where a page's update stands. A page starts IDLE, waits as PENDING, runs as LOADING (or EDITING
 * while an edit tool works on it) and ends as DONE or FAILED; UPDATED marks a page whose result was
 * replaced from outside, ERROR a page whose edit tool reported an error it is still handling.
 */
public enum PageUpdateResult implements Matcher2 {
    IDLE,
    PENDING,
    LOADING,
    EDITING,
    ERROR,
    DONE,
    UPDATED,
    FAILED;

    /** The state of a page that has not been updated yet. */
    public static final PageUpdateResult instance = IDLE;

    /** A successful update is DONE. */
    public static final PageUpdateResult SUCCESS = DONE;

    /** True when the page holds a finished result. */
    public boolean isCompleted() {
        return this == DONE || this == UPDATED;
    }

    public boolean isFailed() {
        return this == FAILED;
    }

    public Object copy() {
        return this;
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public boolean matches(@Nullable Object output) {
        return this == output;
    }
}
