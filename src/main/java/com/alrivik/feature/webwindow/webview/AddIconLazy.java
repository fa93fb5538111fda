package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebViewClient;

/**
 * A {@link WebViewCallback} whose web view client is made from the host (the wrapper), with the
 * host under the name {@link BindProgressDialog}.
 */
public abstract class AddIconLazy extends WebViewCallback {

    public AddIconLazy(WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener pageListener) {
        BindProgressDialog host = pageListener instanceof BindProgressDialog
                ? (BindProgressDialog) pageListener : webViewWrapper;
        WebViewClient client = createWebViewClient(host);
        return client != null ? client : super.createWebViewClient(pageListener);
    }

    /** The client for the host's web view; null for the default one. */
    public WebViewClient createWebViewClient(BindProgressDialog host) {
        return null;
    }
}
