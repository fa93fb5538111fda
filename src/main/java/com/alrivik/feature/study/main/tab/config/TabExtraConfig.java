package com.alrivik.feature.study.main.tab.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Extra settings a camera tab gives its window, by name; a tab without any gives none. */
public class TabExtraConfig {

    private final Map<String, Object> values = new HashMap<>();

    public TabExtraConfig put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public Map<String, Object> asMap() {
        return Collections.unmodifiableMap(values);
    }
}
