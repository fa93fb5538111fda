/*
 * Gives compass web views a client that first offers each resource request to LocalResourceHandler
 * and returns its response when it has one. It also lets ExtUrlHandler take "ext:" urls. Anything
 * not handled gets the default WebViewClient behaviour.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import exturl.ExtUrlHandler;
import app.bandwidth2.LocalResourceHandler;

class CompassWebViewClient2 extends WebViewClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView, WebResourceRequest request) {
        WebResourceResponse response = LocalResourceHandler.interceptRequest(request);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only "ext:" urls reach the handler, and one the handler declines still goes to the
        // default handling.
        if (url.startsWith("ext:") && ExtUrlHandler.handle(webView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
