/*
 * Stand-in for the web engine SDK's JsAot (com.uc.webview.export.extension), which no public
 * registry serves: the engine's store of prebuilt JavaScript context snapshots. The host engine
 * has no snapshot support: its version is empty, so callers load no snapshots, and an
 * initialization is answered with a failure code.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

public final class JsAot {
    /** The code an initialization is answered with when snapshots are not supported. */
    public static final int RESULT_UNSUPPORTED = -1;

    private static volatile ValueCallback<String> sInitFailedCallback;

    private JsAot() {
    }

    /** The snapshot format the engine reads; empty when it reads none. */
    public static String getSnapshotVersion() {
        return "";
    }

    public static void setOnSnapshotInitFailedCallback(ValueCallback<String> callback) {
        sInitFailedCallback = callback;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void initializeSnapshot(String key, byte[] data, ValueCallback callback) {
        ValueCallback<String> failed = sInitFailedCallback;
        if (failed != null) {
            failed.onReceiveValue(key);
        }
        if (callback != null) {
            callback.onReceiveValue(RESULT_UNSUPPORTED);
        }
    }

    public static void notifySnapshotLoadResult(String key, String url, int errorCode) {
    }
}
