/*
 * Adapts a capture result to a ValueCallback: the result is cast to CaptureResult and its bitmap
 * forwarded, while a null result or null bitmap leaves the callback uncalled.
 */
package app.share3;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.share.ShareManager;

import app.capture.WebViewCaptureHelper;

public final class BitmapResultCallback implements ShareManager.ShareCallback {
    public final ValueCallback callback;

    public BitmapResultCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        // Any other result type throws ClassCastException.
        WebViewCaptureHelper.CaptureResult captureResult = (WebViewCaptureHelper.CaptureResult) result;
        if (captureResult != null) {
            Bitmap bitmap = captureResult.bitmap;
            if (bitmap != null) {
                this.callback.onReceiveValue(bitmap);
            }
        }
    }
}
