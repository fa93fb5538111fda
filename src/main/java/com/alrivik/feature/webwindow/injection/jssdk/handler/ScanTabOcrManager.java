package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * web.configLongPressEvent: sets on the top web window whether a long press is taken at all,
 * whether the next one is taken, and whether it opens the web menu.
 */
public final class ScanTabOcrManager implements ValueCallback<AbsWindow> {
    public final boolean eventDisable;
    public final boolean eventOnceDisable;
    public final boolean menuDisable;

    public ScanTabOcrManager(boolean eventDisable, boolean eventOnceDisable, boolean menuDisable) {
        this.eventDisable = eventDisable;
        this.eventOnceDisable = eventOnceDisable;
        this.menuDisable = menuDisable;
    }

    @Override
    public final void onReceiveValue(AbsWindow window) {
        if (window instanceof WebWindow) {
            ((WebWindow) window).setDisableWebMenu(this.menuDisable);
        } else if (window instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow searchWindow = (BaseSearchWebWindow) window;
            searchWindow.setDisableLongPressEvent(this.eventDisable);
            searchWindow.setDisableWebMenuOnce(this.eventOnceDisable);
            searchWindow.setDisableWebMenu(this.menuDisable);
        }
    }
}
