package com.alrivik.feature.webwindow.webview;

/** The creation parameters of a {@link WebViewWrapper}, under the name some callers use; see {@link WebViewParams}. */
public class WebViewCreateParam extends WebViewParams {
}
