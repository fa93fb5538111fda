/*
 * Receives a window from a lookup and passes the stored flag to setDisableWebMenu when the window
 * is a WebWindow or a BaseSearchWebWindow.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class SetDisableWebMenuCallback implements ValueCallback {
    public final boolean enable;

    public SetDisableWebMenuCallback(boolean enable) {
        this.enable = enable;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        // Any other window type is ignored, and so is null, because instanceof is false for null.
        if (absWindow instanceof WebWindow) {
            ((WebWindow) absWindow).setDisableWebMenu(this.enable);
        } else if (absWindow instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) absWindow).setDisableWebMenu(this.enable);
        }
    }
}
