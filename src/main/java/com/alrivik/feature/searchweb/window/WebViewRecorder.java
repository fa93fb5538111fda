/*
 * Keeps the web view wrapper that currently shows a picture viewer. Setting a wrapper marks the
 * recorder attached, closing the viewer forgets it, and releaseWebView asks any held wrapper to
 * close its viewer.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class WebViewRecorder implements WebViewBinder.PictureViewCallback {
    private WebViewWrapper webViewWrapper;
    private boolean hasWebView = false;
    @Override
    public boolean isAttached() {
        return hasWebView;
    }

    @Override
    public void setWebViewWrapper(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
        hasWebView = true;
    }

    @Override
    public void onPictureViewerClosed() {
        // Both fields are cleared together, so isAttached reports false until another wrapper is
        // set.
        webViewWrapper = null;
        hasWebView = false;
    }

    public void releaseWebView(){
        if (webViewWrapper!=null) {
            // Does nothing when no wrapper is held, such as after the viewer has already closed.
            webViewWrapper.closePictureViewer();
        }
    }

}
