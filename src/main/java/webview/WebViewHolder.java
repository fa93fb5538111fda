/*
 * Keeps one ContentWebView in a public final field that is set at construction.
 */
package webview;

import com.alrivik.feature.searchweb.webview.ContentWebView;

public final class WebViewHolder {
    public final ContentWebView webView;

    public WebViewHolder(ContentWebView webView) {
        this.webView = webView;
    }
}
