/*
 * Runnable that hands its stored bitmap to an AdBitmapCallback when run. The bitmap is passed on
 * even if it is null, and a null callback makes run do nothing.
 */
package app.bridge.js;

import android.graphics.Bitmap;

import app.service.api.AdService;

public final class BitmapDeliveryRunnable implements Runnable {
    public final AdService.AdBitmapCallback callback;
    public final Bitmap bitmap;

    public BitmapDeliveryRunnable(AdService.AdBitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        AdService.AdBitmapCallback callback = this.callback;
        final Bitmap bitmap = this.bitmap;
        if (callback != null) {
            callback.onBitmap(bitmap);
        }
    }
}
