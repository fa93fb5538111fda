package com.alrivik.feature.webwindow.webview;

/** The host of a wrapper's web view client under the name some callers use; see {@link WebViewHost}. */
public interface BindProgressDialog extends WebViewHost {
}
