package gt0;

import android.view.View;

/**
 * A page that hosts a web view, as the plugin-message support code sees it: the web view's
 * identity hash keys the per-page ids and traces (see WebViewUtils.webViewHashCode).
 */
public interface AddMorePageData {

    /** The page's web view, or null once the page has released it. */
    View getWebView();
}
