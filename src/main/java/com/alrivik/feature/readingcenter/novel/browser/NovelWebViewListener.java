/*
 * Hooks a NovelBrowserView into its web view wrapper's lifecycle; only the ready event does work.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class NovelWebViewListener implements WebViewWrapper.WebViewLifecycleListener {

    final NovelBrowserView view;

    NovelWebViewListener(NovelBrowserView view) {
        this.view = view;
    }

    @Override
    public void onWebViewReady(WebViewImpl impl) {
        // The container id is refreshed first, and listener binding follows only when
        // shouldBindWebView returns true.
        view.updateContainerId();
        if(view.shouldBindWebView()) {
            view.bindWebViewExListener(impl);
        }
    }

    @Override
    public void onWebViewCreated(WebViewWrapper wrapper) {

    }
}
