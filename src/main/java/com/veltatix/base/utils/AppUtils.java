/*
 * Finds the running Application through the shared application context holder, for code that has
 * no component at hand.
 */
package com.veltatix.base.utils;

import android.app.Application;
import android.content.Context;

import app.context.ApplicationContextHolder;

/** The application the editor runs in. */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Uses the held context when it is the Application itself, else its application context; with
     * neither, for example before the holder has a context, it throws.
     */
    public static Application getApp() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        Context app = context != null ? context.getApplicationContext() : null;
        if (app instanceof Application) {
            return (Application) app;
        }
        throw new IllegalStateException("the application is not available yet");
    }
}
