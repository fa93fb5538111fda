package com.alrivik.feature.webwindow.emptyscreen;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.emptyscreen.model.EmptyScreenConfig;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Recovers web pages that stay blank: when a page of the current web window reports a white
 * screen (MSG_EMPTY_SCREEN_IN_WEB_VIEW, with its address when known) the page is reloaded, once
 * per address. A page that finishes loading or a step back starts the count afresh.
 */
public class EmptyScreenController extends AbstractController {

    private String reloadedUrl;

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_EMPTY_SCREEN_IN_WEB_VIEW || !EmptyScreenConfig.getInstance().isEnabled()) {
            return;
        }
        WindowManager2 windowManager = getWindowManager();
        AbsWindow window = windowManager != null ? windowManager.getCurrentWindow() : null;
        if (!(window instanceof WebWindow)) {
            return;
        }
        String url = msg != null && msg.obj instanceof String ? (String) msg.obj : window.getUrl();
        if (url != null && TextUtils.equals(url, reloadedUrl)) {
            // Reloaded once already; a second blank screen is left as it is.
            return;
        }
        reloadedUrl = url;
        ((WebWindow) window).refresh();
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK) {
            reloadedUrl = null;
        } else if (what == NotificationDef.N_PAGE_FINISH) {
            // A page that finished after the reload keeps its address, so a repeat blank screen
            // of the same page is not reloaded again; another page starts afresh.
            String url = msg != null && msg.obj instanceof String ? (String) msg.obj : null;
            if (url != null && !TextUtils.equals(url, reloadedUrl)) {
                reloadedUrl = null;
            }
        }
    }
}
