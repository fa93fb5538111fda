/*
 * Gives callers the process's Application, which is found by reflection on first use and kept in a
 * volatile field; getContext, getAppContext and get all return the same object.
 */
package com.alrivik.util;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide access to the application Context. The Application is looked up once from the
 * framework's current ActivityThread and cached.
 */
public final class AppContextProvider {

    private static volatile Application sApplication;

    private AppContextProvider() {
    }

    public static Application getApplication() {
        Application app = sApplication;
        if (app == null) {
            // Double-checked locking: the field is read again under the lock, so racing threads
            // look it up once. If the lookup gives null, nothing is cached and the next call tries
            // again.
            synchronized (AppContextProvider.class) {
                app = sApplication;
                if (app == null) {
                    app = lookUpApplication();
                    sApplication = app;
                }
            }
        }
        return app;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    private static Application lookUpApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflection or runtime failure gives null, so every getter here may return null.
            return null;
        }
    }
}
