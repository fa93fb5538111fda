package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

import java.util.HashMap;
import java.util.Map;

/**
 * How the study camera window is to be opened: whether it replaces, reuses or is the single
 * instance of the camera window, whether it opens directly, what it was opened from (a crop, a
 * result), whether it closes when the flow finishes or stays alive, and what the tab shows (mode,
 * multi tab, tab switch). Values are read with {@link #getValue}; anything extra the opener passes
 * along is kept in {@link #getExtras}.
 */
public class StudyWindowParams {

    public static final ConfigKey<Boolean> REPLACE = ConfigKey.of("study.window.replace", Boolean.class);
    public static final ConfigKey<Boolean> REUSE = ConfigKey.of("study.window.reuse", Boolean.class);
    public static final ConfigKey<Boolean> SINGLE_TASK = ConfigKey.of("study.window.single_task", Boolean.class);
    public static final ConfigKey<Boolean> DIRECT_OPEN = ConfigKey.of("study.window.direct_open", Boolean.class);
    public static final ConfigKey<Boolean> FROM_CROP = ConfigKey.of("study.window.from_crop", Boolean.class);
    public static final ConfigKey<Boolean> FROM_RESULT = ConfigKey.of("study.window.from_result", Boolean.class);
    public static final ConfigKey<Boolean> PAPER_RESULT_MODE = ConfigKey.of("study.window.paper_result_mode", Boolean.class);
    public static final ConfigKey<Boolean> KEY_FLAG = ConfigKey.of("study.window.flag", Boolean.class);
    public static final ConfigKey<Boolean> KEY_ENABLE_FLAG = ConfigKey.of("study.window.enable_flag", Boolean.class);
    public static final ConfigKey<String> KEY_MODE = ConfigKey.of("study.window.mode", String.class);
    public static final ConfigKey<Boolean> KEY_MULTI_TAB = ConfigKey.of("study.window.multi_tab", Boolean.class);
    public static final ConfigKey<Boolean> KEY_SHOW_SWITCH = ConfigKey.of("study.window.show_switch", Boolean.class);
    /** Whether the window closes itself when its flow finishes. */
    public static final ConfigKey<Boolean> closeOnFinish = ConfigKey.of("study.window.close_on_finish", Boolean.class);
    /** Whether the window closes itself when it goes to the background. */
    public static final ConfigKey<Boolean> autoCloseKey = ConfigKey.of("study.window.auto_close", Boolean.class);
    /** Whether the window stays alive under the windows it opens. */
    public static final ConfigKey<Boolean> keepAliveKey = ConfigKey.of("study.window.keep_alive", Boolean.class);

    private final Map<String, Object> values;
    @Nullable
    private final Object extras;

    StudyWindowParams(@NonNull Map<String, Object> values, @Nullable Object extras) {
        this.values = values;
        this.extras = extras;
    }

    /** The value under the key, or the default when none was given. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull ConfigKey<T> key, @Nullable T defaultValue) {
        Object value = values.get(key.getName());
        return value != null ? (T) value : defaultValue;
    }

    public boolean has(@NonNull ConfigKey<?> key) {
        return values.containsKey(key.getName());
    }

    /** What the opener passes along besides the values (e.g. the tab it opens from). */
    @Nullable
    public Object getExtras() {
        return extras;
    }

    /** Collects the values of a StudyWindowParams. */
    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        @Nullable
        private Object extras;

        /** Sets a value; a null value removes it. */
        public <T> Builder put(@NonNull ConfigKey<T> key, @Nullable T value) {
            if (value == null) {
                values.remove(key.getName());
            } else {
                values.put(key.getName(), value);
            }
            return this;
        }

        public <T> Builder putValue(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> Builder set(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> Builder withValue(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public Builder setExtras(@Nullable Object extras) {
            this.extras = extras;
            return this;
        }

        /** The params with a copy of the values set so far. */
        @NonNull
        public StudyWindowParams build() {
            return new StudyWindowParams(new HashMap<>(values), extras);
        }
    }

    /** The same builder under the name some callers use. */
    public static class StudyWindowParamsBuilder extends Builder {
    }
}
