package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The events the camera and study windows pass through their click callbacks and live data: an
 * event names its action and where it came from, and carries extras under string keys or typed
 * keys.
 */
public final class CameraEventHub {

    private CameraEventHub() {
    }

    /** A typed key of an event extra: its name and the type of the value stored under it. */
    public static final class Key<T> {
        private final String name;
        private final Class<T> type;

        public Key(@NonNull String name, @NonNull Class<T> type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public Class<T> getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;
            Key<?> other = (Key<?>) o;
            return name.equals(other.name) && type.equals(other.type);
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + type.hashCode();
        }

        @NonNull
        @Override
        public String toString() {
            return "Key(" + name + ")";
        }
    }

    /** An event: its action, where it came from, and its extras. */
    public static class Event {
        @Nullable
        private String action;
        @Nullable
        private String source;
        private final Map<Object, Object> extras = new HashMap<>();

        public Event() {
        }

        public Event(@Nullable String action) {
            this.action = action;
        }

        public Event(@Nullable String action, @Nullable String source) {
            this.action = action;
            this.source = source;
        }

        @Nullable
        public String getAction() {
            return action;
        }

        public void setAction(@Nullable String action) {
            this.action = action;
        }

        @Nullable
        public String getSource() {
            return source;
        }

        public void setSource(@Nullable String source) {
            this.source = source;
        }

        /** Stores an extra under a string key; a null value removes it. */
        public void put(@NonNull String key, @Nullable Object value) {
            putValue(key, value);
        }

        /** Stores an extra under a typed key; a null value removes it. */
        public <T> void put(@NonNull Key<T> key, @Nullable T value) {
            putValue(key, value);
        }

        public void putExtra(@NonNull String key, @Nullable Object value) {
            putValue(key, value);
        }

        /** The extra under a string key, or the fallback when there is none. */
        @SuppressWarnings("unchecked")
        public <T> T get(@NonNull String key, @Nullable T fallback) {
            Object value = extras.get(key);
            return value != null ? (T) value : fallback;
        }

        /** The extra under a typed key, or null when there is none or it has another type. */
        @Nullable
        public <T> T get(@NonNull Key<T> key) {
            Object value = extras.get(key);
            return key.getType().isInstance(value) ? key.getType().cast(value) : null;
        }

        /** The extra under a typed key, or the fallback. */
        public <T> T get(@NonNull Key<T> key, @Nullable T fallback) {
            T value = get(key);
            return value != null ? value : fallback;
        }

        @Nullable
        public <T> T getExtra(@NonNull String key) {
            return get(key, null);
        }

        public boolean has(@NonNull Object key) {
            return extras.containsKey(key);
        }

        private void putValue(Object key, Object value) {
            if (value == null) {
                extras.remove(key);
            } else {
                extras.put(key, value);
            }
        }

        @NonNull
        @Override
        public String toString() {
            return getClass().getSimpleName() + "{action=" + action + ", source=" + source + ", extras=" + extras.keySet() + "}";
        }
    }

    /** An event of a camera main window. */
    public static class MainEvent extends Event {
        public MainEvent() {
        }

        public MainEvent(@Nullable String action) {
            super(action);
        }

        public MainEvent(@Nullable String action, @Nullable String source) {
            super(action, source);
        }
    }

    /**
     * An event of the study camera and its result windows. Its stat parameters are string maps
     * stored under PARAMS (or STAT_PARAMS); EXTRA_PARAMS and EXTRA_RESULT hold what the action
     * passes on.
     */
    public static class StudyMainEvent extends MainEvent {
        public static final String PARAMS = "params";
        public static final String STAT_PARAMS = "stat_params";
        public static final String EXTRA_PARAMS = "extra_params";
        public static final String EXTRA_RESULT = "extra_result";

        @Nullable
        private String fromTab;

        public StudyMainEvent() {
        }

        public StudyMainEvent(@Nullable String action) {
            super(action);
        }

        public StudyMainEvent(@Nullable String action, @Nullable String source) {
            super(action, source);
        }

        /** Adds a map of parameters under a key, keeping what was there before. */
        public void addParams(@NonNull String key, @Nullable Map<String, String> params) {
            if (params == null) {
                return;
            }
            Map<String, String> merged = new HashMap<>();
            Map<String, String> old = get(key, null);
            if (old != null) {
                merged.putAll(old);
            }
            merged.putAll(params);
            put(key, merged);
        }

        /** Replaces the parameters under a key. */
        public void setParams(@NonNull String key, @Nullable Map<String, String> params) {
            put(key, params == null ? null : new HashMap<>(params));
        }

        public void putParams(@NonNull String key, @Nullable Map<String, String> params) {
            addParams(key, params);
        }

        /** The stat parameters: those under PARAMS together with those under STAT_PARAMS; null when none. */
        @Nullable
        public Map<String, String> getParams() {
            Map<String, String> params = get(PARAMS, null);
            Map<String, String> stat = get(STAT_PARAMS, null);
            if (stat == null) {
                return params;
            }
            Map<String, String> merged = new HashMap<>();
            if (params != null) {
                merged.putAll(params);
            }
            merged.putAll(stat);
            return merged;
        }

        /** The tab the event was sent from. */
        @Nullable
        public String getFromTab() {
            return fromTab;
        }

        public void setFromTab(@Nullable String fromTab) {
            this.fromTab = fromTab;
        }
    }

    /** An event that carries the data of a result page. */
    public static class PageData extends Event {
        public PageData() {
        }

        public PageData(@Nullable String action) {
            super(action);
        }
    }
}
