package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * What a camera tab asks of one shot: the stat parameters the shot carries, whether to wait for
 * auto focus first, a point to focus on, and whether to save the picture to the album too.
 */
public class TabLaunchParams {

    private final Map<String, String> params = new HashMap<>();
    @Nullable
    private FocusPoint focusPoint;
    private boolean waitAutoFocus;
    private boolean saveToAlbum;

    /** Adds a stat parameter; a null value removes it. */
    public TabLaunchParams put(@NonNull String key, @Nullable String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public TabLaunchParams putParam(@NonNull String key, @Nullable String value) {
        return put(key, value);
    }

    /** Adds every entry of the map as a stat parameter (values as text). */
    public TabLaunchParams putParams(@Nullable Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    /** Whether the shot waits for auto focus to finish. */
    public TabLaunchParams setAutoFocus(boolean waitAutoFocus) {
        this.waitAutoFocus = waitAutoFocus;
        return this;
    }

    public boolean isWaitAf() {
        return waitAutoFocus;
    }

    public boolean isWaitAutoFocus() {
        return waitAutoFocus;
    }

    public boolean isWaitFocus() {
        return waitAutoFocus;
    }

    /** Whether the picture is also saved to the album. */
    public TabLaunchParams setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
        return this;
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    /** The point to focus on before the shot; null to let the camera choose. */
    @Nullable
    public FocusPoint getFocusPoint() {
        return focusPoint;
    }

    public TabLaunchParams setFocusPoint(@Nullable FocusPoint focusPoint) {
        this.focusPoint = focusPoint;
        return this;
    }

    /** A point on the preview to focus on, and what chose it (a touch, a detected face or text...). */
    public static class FocusPoint {
        private final float x;
        private final float y;
        @Nullable
        private String type;

        public FocusPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /** The point as {x, y}. */
        @NonNull
        public float[] getPoint() {
            return new float[]{x, y};
        }

        @Nullable
        public String getType() {
            return type;
        }

        public FocusPoint setType(@Nullable String type) {
            this.type = type;
            return this;
        }
    }
}
