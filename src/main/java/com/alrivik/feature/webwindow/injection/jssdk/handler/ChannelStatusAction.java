package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import jsapi.JsApiCallback;

import webviewlistener.WebViewReadyListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * biz.openCompassUrl in a new web window: the page is answered once the new window's web view
 * exists.
 */
final class ChannelStatusAction implements WebViewReadyListener {
    final JSApiBizHandler handler;
    final JsApiCallback callback;

    ChannelStatusAction(JSApiBizHandler handler, JsApiCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onWebViewReady(WebViewWrapper webViewWrapper) {
        if (callback != null) {
            callback.onResult(new JSApiResult(webViewWrapper != null ? JsResultStatus.OK : JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
