/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

import android.util.Log;

/** CameraX's log. */
public final class Logger {

    private Logger() {
    }

    /** Logs a warning. */
    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    /** Logs an info line. */
    public static void e(String tag, String message) {
        Log.i(tag, message);
    }
}
