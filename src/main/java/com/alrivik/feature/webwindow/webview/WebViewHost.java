package com.alrivik.feature.webwindow.webview;

/** The wrapper as its web view clients see it: the page listener plus the wrapper itself. */
public interface WebViewHost extends WebViewPageListener {
    WebViewWrapper getWebViewWrapper();
}
