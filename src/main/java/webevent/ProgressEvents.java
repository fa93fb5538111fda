package webevent;

import com.uc.webview.export.WebView;

/**
 * The progress events of a web container's page (its title arrived, its load progressed), the key
 * under which the web plugins register their {@link ProgressListener} with the listener registry
 * (per web container).
 */
public interface ProgressEvents {

    /**
     * Hears how a page of the container comes in. Every event is a no-op by default, so a
     * listener overrides only the ones it uses.
     */
    interface ProgressListener {

        default void onReceivedTitle(WebView webView, String title) {
        }

        default void onPageProgress(WebView webView, String url) {
        }
    }
}
