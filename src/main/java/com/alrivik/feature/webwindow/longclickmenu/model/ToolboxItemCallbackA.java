/*
 * Receives a window and, when it is a WebWindow or BaseSearchWebWindow whose URL UrlChecker
 * allows, performs a newly built toolbox item on the menu.
 */
package com.alrivik.feature.webwindow.longclickmenu.model;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import ui.longclick.LongClickMenuItem;
import ui.longclick.UrlChecker;

public final class ToolboxItemCallbackA implements ValueCallback {
    public final LongClickWebMenu menu;

    public ToolboxItemCallbackA(LongClickWebMenu longClickWebMenu) {
        this.menu = longClickWebMenu;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not an AbsWindow throws ClassCastException here; null passes the cast
        // but fails both instanceof tests.
        AbsWindow absWindow = (AbsWindow) obj;
        if ((absWindow instanceof WebWindow) || (absWindow instanceof BaseSearchWebWindow)) {
            if (UrlChecker.isAllowed(absWindow.getUrl())) {
                // A new item is built on each call, titled from the context_menu_web_toolbox
                // string and given id 20114.
                LongClickMenuItem longClickMenuItem = new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_web_toolbox), 20114);
                this.menu.performItem(longClickMenuItem);
            }
        }
    }
}
