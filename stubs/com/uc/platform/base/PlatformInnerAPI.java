/*
 * Stand-in for the mobile platform SDK's inner API (com.uc.platform.base), which no public
 * registry serves. The application is the one the host registers at start-up (or the one the
 * process reports); stats are an analytics service and go nowhere; encryption goes through the
 * app's own EncryptHelper.
 */
package com.uc.platform.base;

import android.annotation.SuppressLint;
import android.app.Application;

import com.uc.encrypt.EncryptHelper;
import com.uc.platform.base.service.stat.StatMapBuilder;

public final class PlatformInnerAPI {
    @SuppressLint("StaticFieldLeak")
    private static volatile Application sApplication;

    private PlatformInnerAPI() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
        MobilePlatform.markInitialized();
    }

    /** The registered application, or the process's current one; throws when there is none. */
    public static Application getApplication() {
        Application app = sApplication;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
                app = null;
            }
        }
        if (app == null) {
            throw new IllegalStateException("platform not initialized");
        }
        return app;
    }

    /** An analytics event; the stand-in has no analytics backend. */
    public static void statSdk(String event, String category, String action, boolean realtime, StatMapBuilder params) {
    }

    /** Encrypts the bytes; throws when encryption fails, as the platform's guard does. */
    public static byte[] encrypt(byte[] data) {
        byte[] out = EncryptHelper.encrypt(data);
        if (out == null) {
            throw new IllegalStateException("encrypt failed");
        }
        return out;
    }
}
