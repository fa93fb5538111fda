package com.alrivik.ui.toast;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps toast callbacks that must outlive the call that showed the toast, so they are not
 * collected while the toast is on screen; a callback unregisters itself when it is done.
 */
public final class ToastCallbackRegistry {

    private static final Set<ToastLifeCycleCallback> sCallbacks = new CopyOnWriteArraySet<>();

    private ToastCallbackRegistry() {
    }

    public static void register(ToastLifeCycleCallback callback) {
        if (callback != null) {
            sCallbacks.add(callback);
        }
    }

    public static void unregister(ToastLifeCycleCallback callback) {
        sCallbacks.remove(callback);
    }

    public static boolean isRegistered(ToastLifeCycleCallback callback) {
        return sCallbacks.contains(callback);
    }
}
