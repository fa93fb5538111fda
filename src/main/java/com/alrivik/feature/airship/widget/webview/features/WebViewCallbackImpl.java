package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;
import com.alrivik.feature.webwindow.webview.WebViewCallback;

/**
 * The web view callback of an airship web view, also set as its picture-view listener; it keeps
 * the host's picture-view callback, which learns when the page's picture viewer opens and closes.
 */
public class WebViewCallbackImpl extends WebViewCallback {
    private final AirShipWebViewHost host;
    private final PictureCallback pictureCallback;

    public WebViewCallbackImpl(AirShipWebViewHost host, PictureCallback pictureCallback) {
        super(host.getWebView());
        this.host = host;
        this.pictureCallback = pictureCallback;
    }
}
