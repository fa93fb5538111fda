/*
 * Holds typed flags under each ConfigKey's name; they are filled through Builder and read with a
 * fallback default. build gives the instance a copy of the builder's map, so later puts on the
 * same builder leave extras already built unchanged.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

import java.util.HashMap;
import java.util.Map;

/** Flags that go with a request to open the study camera window, besides its params. */
public class StudyWindowExtras {

    public static final ConfigKey<Boolean> KEY_FLAG = ConfigKey.of("study.window.extras.flag", Boolean.class);

    private final Map<String, Object> values;

    StudyWindowExtras(@NonNull Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull ConfigKey<T> key, @Nullable T defaultValue) {
        Object value = values.get(key.getName());
        // Builder.put removes a key when given null, so a missing value always yields the default;
        // the cast is unchecked and surfaces only where the caller uses the result.
        return value != null ? (T) value : defaultValue;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public <T> Builder put(@NonNull ConfigKey<T> key, @Nullable T value) {
            if (value == null) {
                values.remove(key.getName());
            } else {
                values.put(key.getName(), value);
            }
            return this;
        }

        @NonNull
        public StudyWindowExtras build() {
            return new StudyWindowExtras(new HashMap<>(values));
        }
    }
}
