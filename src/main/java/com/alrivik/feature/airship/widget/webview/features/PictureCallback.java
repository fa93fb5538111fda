package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipWebCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * The airship web view's picture-view callback: the object the presenter hands to its web view
 * callback and exposes through getPictureViewCallback(). The web view callback reports the page's
 * picture viewer opening and closing; while it is open it can be closed from outside.
 */
public class PictureCallback implements AirShipWebCallback.PictureViewCallback {

    /** The web view whose picture viewer is open, or null. */
    private WebViewWrapper openIn;

    public void onPictureViewerStateChanged(WebViewWrapper webView, boolean open) {
        openIn = open ? webView : null;
    }

    @Override
    public boolean canClose() {
        return openIn != null;
    }

    @Override
    public void close() {
        WebViewWrapper webView = openIn;
        openIn = null;
        if (webView != null) {
            webView.closePictureViewer();
        }
    }
}
