/*
 * Runnable that asks the given WebViewFeatures for a screenshot and tags the request with the
 * source string web_menu.
 */
package webview;

import com.alrivik.feature.searchweb.webview.WebViewFeatures;

public final class WebMenuRunnable implements Runnable {
    public final WebViewFeatures target;

    public WebMenuRunnable(WebViewFeatures webViewFeatures) {
        this.target = webViewFeatures;
    }

    @Override
    public final void run() {
        this.target.requestScreenShot("web_menu");
    }
}
