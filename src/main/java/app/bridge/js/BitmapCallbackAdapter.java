/*
 * Forwards a bitmap loaded by ImageLoader to an Action2. When the bitmap or the callback is null,
 * nothing is called.
 */
package app.bridge.js;

import android.graphics.Bitmap;

import app.service.api.ImageLoader;
import functions.Action2;

public final class BitmapCallbackAdapter implements ImageLoader.BitmapCallback {
    public final Action2 callback;

    public BitmapCallbackAdapter(Action2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Action2 callback = this.callback;
            if (callback != null) {
                callback.call(bitmap);
            }
        }
    }
}
