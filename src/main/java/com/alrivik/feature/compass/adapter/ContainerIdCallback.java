/*
 * Wraps a web view ready listener. After the wrapped listener runs, it reads the ready web view's
 * container id and reports it to a navigation callback as a success result. push installs it on
 * the window params it loads.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.INavigator;
import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import container.WebContainer;

import webviewlistener.WebViewReadyListener;

import java.util.HashMap;

public final class ContainerIdCallback implements WebViewReadyListener {
    public final WebViewReadyListener delegate;
    public final String url;
    public final ValueCallback callback;

    public ContainerIdCallback(WebViewReadyListener delegate, String url, ValueCallback callback) {
        this.delegate = delegate;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onWebViewReady(WebViewWrapper wrapper) {
        WebViewReadyListener webViewReadyListener = this.delegate;
        if (webViewReadyListener != null) {
            webViewReadyListener.onWebViewReady(wrapper);
        }
        String containerId = null;
        // Each step tolerates a missing link: no wrapper, a view that is not a WebViewImpl, no
        // container or no extras all leave the id null.
        WebView view = wrapper != null ? wrapper.getBrowserWebView() : null;
        WebContainer container = view instanceof WebViewImpl ? ((WebViewImpl) view).getWebContainer() : null;
        HashMap hashMap = container != null ? container.getExtras() : null;
        if (hashMap != null) {
            containerId = (String) hashMap.get("containerId");
        }
        // A missing id is only logged; the callback still gets a success result, carrying the null
        // or empty id.
        if (TextUtils.isEmpty(containerId)) {
            Log.w("q0", "No containerId return, check if something wrong, url=" + this.url);
        }
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(INavigator.Result.obtainSuccess(containerId));
        }
    }
}
