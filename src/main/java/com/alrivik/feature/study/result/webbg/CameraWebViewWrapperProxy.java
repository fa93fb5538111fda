/*
 * Binds a listener to a web view wrapper and builds the two clients that report to it. The UC
 * client forwards web view events and the WebViewClient forwards load errors. Both clients read
 * the listener back from this proxy.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class CameraWebViewWrapperProxy extends WebViewCallback {
    /**
     * Final, and may be null; both clients check it before calling.
     */
    final PreRenderWebView.WebBgListener listener;

    CameraWebViewWrapperProxy(CameraWebResultBgdView webView, WebViewWrapper wrapper, PreRenderWebView.WebBgListener listener) {
        super(wrapper);
        this.listener = listener;
    }

    @Override
    public UCClient createUCClient() {
        return new CameraWebOverscrollClient(this);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener webViewPageListener) {
        return new CameraWebErrorClient(this);
    }
}
