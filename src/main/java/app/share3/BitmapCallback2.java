/*
 * Adapts a WebView ValueCallback result: casts the delivered value to Bitmap and passes it to the
 * wrapped callback, ignoring it when that callback is null.
 */
package app.share3;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public final class BitmapCallback2 implements ValueCallback {
    public final ValueCallback callback;

    public BitmapCallback2(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (this.callback != null) {
            this.callback.onReceiveValue(bitmap);
        }
    }
}
