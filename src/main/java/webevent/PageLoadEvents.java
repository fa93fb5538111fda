package webevent;

import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/**
 * The page-load events of a web window's container, the key under which the web plugins register
 * their {@link PageLoadListener} with the listener registry (per web container).
 */
public interface PageLoadEvents {

    /**
     * Hears how a page of the container loads. Every event is a no-op by
     * default, so a listener overrides only the ones it uses.
     */
    interface PageLoadListener {

        default void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        default void onPageFinished(WebView webView, String url) {
        }

        default void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        default void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        }

        default void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        }
    }
}
