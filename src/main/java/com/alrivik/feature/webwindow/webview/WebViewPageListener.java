package com.alrivik.feature.webwindow.webview;

/** Hears the main-frame page events of a {@link WebViewWrapper}; the web view clients pass them on. */
public interface WebViewPageListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);
}
