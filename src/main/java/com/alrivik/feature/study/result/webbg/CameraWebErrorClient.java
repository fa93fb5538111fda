/*
 * Handles security errors, load errors and resource requests for the web view set up by
 * CameraWebViewWrapperProxy. SSL errors are refused. Load errors go to the proxy's listener. Each
 * request is offered first to LocalResourceHandler and then to BrivanixCacheInterceptor.
 */
package com.alrivik.feature.study.result.webbg;

import android.net.http.SslError;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import app.bandwidth2.LocalResourceHandler;
import webcache.BrivanixCacheInterceptor;

public class CameraWebErrorClient extends WebViewClient {
    final CameraWebViewWrapperProxy proxy;

    CameraWebErrorClient(CameraWebViewWrapperProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Calling cancel instead of proceed means a page whose certificate check fails is not
        // loaded. A null handler is skipped.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        // The listener is read from the proxy on each error. If none was given it is null, and the
        // error goes nowhere.
        PreRenderWebView.WebBgListener listener = proxy.listener;
        if (listener != null) {
            listener.onReceivedError(webView, i, s, s1);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse local = LocalResourceHandler.handleRequest(webResourceRequest);
        // If both handlers return null, the web view loads the request itself as usual.
        return local == null ? BrivanixCacheInterceptor.interceptRequest(webResourceRequest) : local;
    }
}
