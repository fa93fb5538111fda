/*
 * Stand-in for the DataWings analytics SDK (com.uc.datawings), which no public registry serves.
 * Analytics is an outside service that this build does not carry: records are accepted and
 * dropped.
 */
package com.uc.datawings;

import java.util.HashMap;
import java.util.Map;

public final class DataWings {
    private final String mAppName;

    private DataWings(String appName) {
        mAppName = appName;
    }

    public static DataWings obtain(String appName) {
        return new DataWings(appName);
    }

    /** Records an event with its dimensions; the stand-in has no backend to send it to. */
    public void record(int type, String category, Dimensions dimensions) {
    }

    /** The key-value dimensions of one record. */
    public static final class Dimensions {
        private final Map<String, String> mValues = new HashMap<>();

        public static Dimensions newInstance() {
            return new Dimensions();
        }

        public Dimensions build(Map<String, String> values) {
            if (values != null) {
                mValues.putAll(values);
            }
            return this;
        }

        public Dimensions build(String key, String value) {
            mValues.put(key, value);
            return this;
        }

        public Map<String, String> values() {
            return new HashMap<>(mValues);
        }
    }
}
