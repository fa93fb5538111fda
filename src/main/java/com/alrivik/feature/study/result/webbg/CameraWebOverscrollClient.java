/*
 * Supplies the UC extension client for the camera result web view. The UCClient base handles each
 * web view event first, then the event is passed to the proxy's listener if one is set. Overscroll
 * is left to the base class.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

public class CameraWebOverscrollClient extends UCClient {
    final CameraWebViewWrapperProxy proxy;

    CameraWebOverscrollClient(CameraWebViewWrapperProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onWebViewEvent(WebView webView, int event, Object extra) {
        super.onWebViewEvent(webView, event, extra);
        final PreRenderWebView.WebBgListener listener = proxy.listener;
        if (listener != null) {
            listener.onWebViewEvent(webView, event, extra);
        }
    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
        super.didOverscroll(deltaX, deltaY);
    }
}
