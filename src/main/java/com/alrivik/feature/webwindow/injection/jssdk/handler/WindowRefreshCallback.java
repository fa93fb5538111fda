/*
 * Refreshes the WebWindow it receives and ignores a null value.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

/**
 * Web JS API refresh window callback
 */
public final class WindowRefreshCallback implements ValueCallback<WebWindow> {

    @Override
    public final void onReceiveValue(WebWindow webWindow) {
        if (webWindow != null) {
            webWindow.refresh();
        }
    }
}
