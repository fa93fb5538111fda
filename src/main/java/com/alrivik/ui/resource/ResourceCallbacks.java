/*
 * Keeps a single host callback in a volatile static field, so a value set on one thread is seen on
 * others. It is null until setCallback runs.
 */
package com.alrivik.ui.resource;

/** Holds the host app's {@link ResourceManager.Callback}. */
public final class ResourceCallbacks {

    private static volatile ResourceManager.Callback sCallback;

    private ResourceCallbacks() {
    }

    public static void setCallback(ResourceManager.Callback callback) {
        sCallback = callback;
    }

    public static ResourceManager.Callback getCallback() {
        return sCallback;
    }
}
