/*
 * Wraps a ValueCallback so that a captured page image, delivered as a plain Object, is cast to
 * Bitmap and forwarded. Nothing happens when the wrapped callback is null.
 */
package app.share.longpic;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapCallbackAdapter implements ValueCallback {
    public final ValueCallback callback;

    public BitmapCallbackAdapter(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Bitmap bmp = (Bitmap) value;
        ValueCallback cb = this.callback;
        if (cb != null) {
            cb.onReceiveValue(bmp);
        }
    }
}
