package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebViewClient;

/**
 * A {@link WebViewCallback} whose web view client is made from the host (the wrapper) and which
 * takes the messages that its page posts.
 */
public abstract class WebViewWrapperCallback extends WebViewCallback {

    public WebViewWrapperCallback(WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener pageListener) {
        WebViewHost host = pageListener instanceof WebViewHost ? (WebViewHost) pageListener : webViewWrapper;
        WebViewClient client = createWebViewClient(host);
        return client != null ? client : super.createWebViewClient(pageListener);
    }

    /** The client for the host's web view; null for the default one. */
    public WebViewClient createWebViewClient(WebViewHost host) {
        return null;
    }

    /** A message that the page posted to the app. */
    public abstract void onJsMessage(String data);
}
