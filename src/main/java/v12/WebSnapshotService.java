package v12;

import android.graphics.Bitmap;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import locator.ServiceLocator;

/**
 * The snapshot service over the web view wrapper: the wrapper draws what its view shows, so a
 * full-page request gets the same visible part. A missing or destroyed view gives a result
 * without a bitmap.
 */
public class WebSnapshotService implements SnapshotService {

    @Override
    public void requestSnapshot(String key, WebViewWrapper webView, boolean fullPage,
                                ServiceLocator.Callback<SnapshotResult> callback) {
        if (callback == null) {
            return;
        }
        if (webView == null || webView.isDestroyed()) {
            callback.onResult(new SnapshotResult(key, null));
            return;
        }
        webView.captureSnapshot(Bitmap.Config.ARGB_8888,
                bitmap -> callback.onResult(new SnapshotResult(key, bitmap)));
    }
}
