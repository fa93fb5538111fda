package com.alrivik.feature.webwindow.webview;

/**
 * The presenter part of a web view's features, which a web window's bridge hands out
 * (WebViewBridge.getWebViewPresenter).
 */
public interface WebViewPresenter {
}
