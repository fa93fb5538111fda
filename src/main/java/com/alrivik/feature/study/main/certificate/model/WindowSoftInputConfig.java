/*
 * Holds an optional windowSoftInputMode string. The shared static parser builds it from a
 * JSONObject. The value is stored as given. A null mode means the key was absent or no mode was
 * supplied.
 */
package com.alrivik.feature.study.main.certificate.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 *  证件照 - windowSoftInputMode 的配置
 */
public final class WindowSoftInputConfig {

    @Nullable
    private final String windowSoftInputMode;

    /**
     * Same as a config whose JSON had no windowSoftInputMode key.
     */
    public WindowSoftInputConfig() {
        this(null);
    }

    public WindowSoftInputConfig(@Nullable String windowSoftInputMode) {
        this.windowSoftInputMode = windowSoftInputMode;
    }

    @Nullable
    public final String getWindowSoftInputMode() {
        return windowSoftInputMode;
    }

    @NotNull
    public static final Parser parser = new Parser();

    public static final class Parser {
        @Nullable
        public final WindowSoftInputConfig parse(@Nullable JSONObject jsonObject) {
            // Null input gives no config at all, not an empty one.
            if (jsonObject == null) return null;
            // Any exception while reading also gives null, so callers cannot tell bad input from
            // missing input.
            try {
                // The has check keeps an absent key as null instead of the empty-string default
                // that optString returns.
                String windowSoftInputMode = jsonObject.has("windowSoftInputMode") ?
                        jsonObject.optString("windowSoftInputMode") : null;

                return new WindowSoftInputConfig(windowSoftInputMode);
            } catch (Exception e) {
                // 数据解析失败
                return null;
            }
        }
    }
}
