package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The {@link LoginListener}s that wait for a run of the personal login / phone binding window
 * (the novel platform's account bridge adds one per request and removes it after its result).
 * A listener is held once however often it is added; null is ignored.
 */
public final class LoginListeners {

    private static final List<LoginListener> LISTENERS = new CopyOnWriteArrayList<>();

    private LoginListeners() {
    }

    public static void add(@Nullable LoginListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void remove(@Nullable LoginListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }
}
