package v12;

import android.graphics.Bitmap;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import locator.ServiceLocator;

/**
 * Takes pictures of web pages for the page's own scripts (WebSnapShotController answers their
 * snapshot requests with it). Found through {@link ServiceLocator}.
 */
public interface SnapshotService {

    /** A finished picture and the key it was asked under; the bitmap is null when none was made. */
    final class SnapshotResult {
        public final String key;
        public final Bitmap bitmap;

        public SnapshotResult(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }
    }

    /**
     * Draws the page of {@code webView} and hands the picture to the callback (on the calling
     * thread when the view is drawn at once).
     */
    void requestSnapshot(String key, WebViewWrapper webView, boolean fullPage,
                         ServiceLocator.Callback<SnapshotResult> callback);
}
