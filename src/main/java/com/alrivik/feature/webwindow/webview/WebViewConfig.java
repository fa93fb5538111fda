package com.alrivik.feature.webwindow.webview;

/** The per-page options of a web view under the name some callers use; see {@link WebViewSettings}. */
public class WebViewConfig extends WebViewSettings {
}
