/*
 * Applies a disable-web-menu flag, fixed at construction, to the window it receives. WebWindow and
 * BaseSearchWebWindow are handled alike; any other window type, or null, is ignored because both
 * instanceof tests fail.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class DisableWebMenuCallback implements ValueCallback<AbsWindow> {
    public final boolean disableMenu;

    public DisableWebMenuCallback(boolean flag) {
        this.disableMenu = flag;
    }

    @Override
    public final void onReceiveValue(AbsWindow window) {
        if (window instanceof WebWindow) {
            ((WebWindow) window).setDisableWebMenu(this.disableMenu);
        } else if (window instanceof BaseSearchWebWindow) {
            ((BaseSearchWebWindow) window).setDisableWebMenu(this.disableMenu);
        }
    }
}
