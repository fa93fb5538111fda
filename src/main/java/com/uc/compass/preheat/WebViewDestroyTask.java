/*
 * Wraps destroying a compass WebView in a Runnable so the call can be posted to a chosen thread or
 * queue.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.view.ICompassWebView;

/**
 * webview destroy task
 */
public final class WebViewDestroyTask implements Runnable {

    public final ICompassWebView webView;

    public WebViewDestroyTask(ICompassWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        this.webView.destroy();
    }
}
