package com.alrivik.feature.study.imagepicker;

import java.util.HashMap;
import java.util.Map;

/**
 * The sizes and timings of one image list update, kept as text values for the stat event that
 * reports them.
 */
public final class StatsRecorder {

    private final Map<String, String> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    public void clear() {
        values.clear();
    }

    /** A copy of the values recorded so far. */
    public Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
