package com.alrivik.feature.searchweb.webview;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.HashMap;

/**
 * What a search/web page's webview asks of the window that hosts it: the long-press menu items,
 * the picture viewer's callback and whether the window is the current one.
 */
public interface WebViewBinder {

    /** Updates the items of the page's long-press menu from {@code data}. */
    void updateMenuItems(HashMap<String, String> data);

    /** The callback of the picture viewer opened from the page; null when there is none. */
    PictureViewCallback getPictureViewCallback();

    boolean isCurrentWindow();

    /** Tracks the webview while a picture viewer opened from it is showing. */
    interface PictureViewCallback {

        /** Whether a webview is held, that is a picture viewer is open. */
        boolean isAttached();

        void setWebViewWrapper(WebViewWrapper webViewWrapper);

        void onPictureViewerClosed();
    }
}
