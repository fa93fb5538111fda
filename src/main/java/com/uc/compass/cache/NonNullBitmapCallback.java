/*
 * Forwards a received Bitmap to the wrapped callback only when both the bitmap and the callback
 * are non-null. A null bitmap is dropped, so the wrapped callback is never told about it.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class NonNullBitmapCallback implements ValueCallback {
    public final ValueCallback callback;

    public NonNullBitmapCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void onReceiveValue(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            ValueCallback valueCallback = this.callback;
            if (valueCallback != null) {
                valueCallback.onReceiveValue(bitmap);
            }
        }
    }
}
