package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.webview.WebViewBinder;

import java.util.HashMap;

import webview.AbstractWebViewListener;

/**
 * The callback of the web view SearchContentContainer shows under its pop layer: it belongs to
 * the container's window, whose picture viewer it uses; it has no long-press menu items of its own.
 */
final class BackgroundWebViewCallback extends AbstractWebViewListener {
    private final SearchContentContainer container;

    BackgroundWebViewCallback(SearchContentContainer container) {
        this.container = container;
    }

    @Override
    public void updateMenuItems(HashMap<String, String> data) {
    }

    @Override
    public WebViewBinder.PictureViewCallback getPictureViewCallback() {
        return container.window.getPictureViewerHelper();
    }

    @Override
    public boolean isCurrentWindow() {
        return container.window.isCurrentWindow();
    }
}
