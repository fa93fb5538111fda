/*
 * Applies the toolbar setting fixed at construction to the received WebWindow, enabling or
 * disabling its toolbar. A null window is skipped, and the same instance applies the same choice
 * every time it is called.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class WindowToolbarCallback implements ValueCallback {
    public final boolean enable;

    public WindowToolbarCallback(boolean enable) {
        this.enable = enable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        WebWindow webWindow = (WebWindow) obj;
        boolean enable = this.enable;
        if (webWindow != null) {
            if (enable) {
                webWindow.enableToolbar();
            } else {
                webWindow.disableToolbar();
            }
        }
    }
}
