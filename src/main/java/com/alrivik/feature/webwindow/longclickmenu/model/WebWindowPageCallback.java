/*
 * When the received window is a WebWindow or BaseSearchWebWindow and its URL passes UrlChecker,
 * performs the stored item on the stored menu; every other case is ignored.
 */
package com.alrivik.feature.webwindow.longclickmenu.model;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import ui.longclick.LongClickMenuItem;
import ui.longclick.UrlChecker;

public final class WebWindowPageCallback implements ValueCallback {
    public final LongClickWebMenu menu;
    public final LongClickMenuItem item;

    public WebWindowPageCallback(LongClickWebMenu longClickWebMenu, LongClickMenuItem longClickMenuItem) {
        this.menu = longClickWebMenu;
        this.item = longClickMenuItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not an AbsWindow throws ClassCastException here, while null passes the
        // cast and matches neither type.
        AbsWindow absWindow = (AbsWindow) obj;
        if ((absWindow instanceof WebWindow) || (absWindow instanceof BaseSearchWebWindow)) {
            if (UrlChecker.isAllowed(absWindow.getUrl())) {
                this.menu.performItem(this.item);
            }
        }
    }
}
