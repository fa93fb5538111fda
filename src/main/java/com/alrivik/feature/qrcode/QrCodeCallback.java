/*
 * Holds the caller's result callback, the image path, and whether that file is deleted after the
 * result is delivered.
 */
package com.alrivik.feature.qrcode;

import android.webkit.ValueCallback;

public class QrCodeCallback {
    final ValueCallback<String> callback;
    final boolean deleteAfterUse;
    final String path;

    QrCodeCallback(ValueCallback<String> callback, boolean deleteAfterUse, String path) {
        this.callback = callback;
        this.deleteAfterUse = deleteAfterUse;
        this.path = path;
    }
}
