/*
 * Applies a theme background color, fixed when the object is built, to the web view of the web
 * window it is given.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

class WebViewBackgroundColorSetter implements ValueCallback<WebWindow> {
    BaseExportProvider outer;
    final int val$themeBgColor;

    WebViewBackgroundColorSetter(BaseExportProvider provider, int i) {
        this.val$themeBgColor = i;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(WebWindow webWindow) {
        // A null window, or a window with no web view, ends the call with no change.
        if (webWindow == null || webWindow.getWebView() == null) {
            return;
        }
        webWindow.getWebView().setCoreViewBackgroundColor(this.val$themeBgColor);
    }
}
