package com.alrivik.feature.compass.window;

/**
 * A window that hosts a compass app: it can be destroyed (once), and events can be dispatched to
 * its app. A window without an app to take events ignores them.
 */
public interface BackupActionIconClickListener {

    void destroy();

    default boolean isDestroyed() {
        return false;
    }

    default void dispatchEvent(String detail, Object param, int action) {
    }
}
