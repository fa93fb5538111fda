/*
 * Casts each incoming value to Bitmap and forwards it, null included, to the wrapped callback.
 * When the wrapped callback is null, every delivery does nothing.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapCallback implements ValueCallback {
    public final ValueCallback callback;

    public BitmapCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void onReceiveValue(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(bitmap);
        }
    }
}
