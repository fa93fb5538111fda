/*
 * Adapts a ValueCallback to the window's exit path: receiving true makes the wrapped
 * LocalBookmarkWindow run onWindowExitEvent(true), and receiving false does nothing.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.webkit.ValueCallback;

public final class LocalBookmarkWindowExitCallback implements ValueCallback {
    public final LocalBookmarkWindow window;

    public LocalBookmarkWindowExitCallback(LocalBookmarkWindow window) {
        this.window = window;
    }


    @Override
    public final void onReceiveValue(Object value) {
        Boolean isExit = (Boolean) value;
        int defaultInt = LocalBookmarkWindow.DEFAULT_INT;
        if (isExit) {
            window.onWindowExitEvent(true);
        }
    }
}
