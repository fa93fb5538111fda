/*
 * Turns on the action interceptor of the web window it is handed, and does nothing when the window
 * is null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

class ActionInterceptorEnabler implements ValueCallback<WebWindow> {
    BaseExportProvider outer;

    ActionInterceptorEnabler(BaseExportProvider provider) {
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(WebWindow webWindow) {
        if (webWindow != null) {
            // The flag is set on the interceptor in place, and nothing is returned or reported.
            webWindow.getActionInterceptor().enabled = true;
        }
    }
}
