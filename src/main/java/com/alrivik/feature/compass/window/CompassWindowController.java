/*
 * Routes compass messages to window actions: MSG_OPEN_COMPASS_APP opens an app from
 * WebWindowParams or a bare URL, the JS variant takes CompassOpenParams with its own animation
 * flag, and the panel messages push a CompassPanel or scroll the one on top. Every pushed window
 * gets this controller as its callbacks, so its back keys and exit requests come back here. The
 * theme notification walks the whole window stack and repaints each CompassWindow it finds.
 */
package com.alrivik.feature.compass.window;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.compass.adapter.CompassNavigator;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.compass.app.LoadUrlParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.Map;

import compass.CompassOpenParams;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens compass apps as windows (from a WebWindowParams, a URL, or the JS open params), pushes
 * compass panels, scrolls the panel on top, and repaints the compass windows on a theme change.
 */
public class CompassWindowController extends BaseController implements WindowCallBacks {

    @Override
    public void onMessage(int what, Message msg) {
        // A null message gives a null obj, which fails every instanceof check below, so the
        // message is ignored.
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_OPEN_COMPASS_APP) {
            if (obj instanceof WebWindowParams) {
                openApp((WebWindowParams) obj, true);
            } else if (obj instanceof String) {
                openUrl((String) obj);
            }
        } else if (what == MessageDef.MSG_OPEN_COMPASS_APP_FROM_JS) {
            if (obj instanceof CompassOpenParams) {
                CompassOpenParams openParams = (CompassOpenParams) obj;
                // The JS caller chooses whether the push animates; openApp drops the request when
                // windowParams is null or has an empty tabId.
                openApp(openParams.windowParams, openParams.animation);
            }
        } else if (what == MessageDef.MSG_OPEN_COMPASS_PANEL) {
            if (obj instanceof Map) {
                openPanel((Map<?, ?>) obj);
            }
        } else if (what == MessageDef.MSG_SCROLL_COMPASS_APP) {
            if (obj instanceof Map) {
                scrollPanel((Map<?, ?>) obj);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        // Only theme changes matter here; every other notification returns at once.
        if (what != NotificationDef.N_THEME_CHANGE) {
            return;
        }
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        // Walks down from the top window through getWindowBelow until null, so compass windows
        // buried under others repaint too, not only the visible one.
        for (AbsWindow window = wm.getTopWindow(); window != null; window = wm.getWindowBelow(window)) {
            if (window instanceof CompassWindow) {
                ((CompassWindow) window).onThemeChanged();
            }
        }
    }

    private void openApp(WebWindowParams params, boolean animate) {
        Context context = getContext();
        WindowManager2 wm = getWindowManager();
        // A window without a tabId is never opened; the check runs before the params are turned
        // into LoadUrlParams.
        if (params == null || context == null || wm == null || TextUtils.isEmpty(params.tabId)) {
            return;
        }
        LoadUrlParams loadUrlParams = CompassNavigator.buildLoadUrlParams(params, context, null, null);
        wm.pushWindow(withCallBacks(new CompassWindow(context, loadUrlParams, params)), animate);
    }

    private void openUrl(String url) {
        Context context = getContext();
        WindowManager2 wm = getWindowManager();
        if (TextUtils.isEmpty(url) || context == null || wm == null) {
            return;
        }
        // A bare URL has no WebWindowParams, so the window gets null for them and always animates
        // in.
        wm.pushWindow(withCallBacks(new CompassWindow(context, new LoadUrlParams(context, url, null, null), null)), true);
    }

    private void openPanel(Map<?, ?> args) {
        Context context = getContext();
        WindowManager2 wm = getWindowManager();
        Object url = args.get("url");
        // The panel needs a String url; a missing or non-string url drops the request, while
        // params are optional and anything but a Map becomes null.
        if (!(url instanceof String) || context == null || wm == null) {
            return;
        }
        Object params = args.get("params");
        wm.pushWindow(withCallBacks(new CompassPanel(context, (String) url, params instanceof Map ? (Map) params : null)), true);
    }

    /** The window's back key and exit requests come to this controller. */
    private AbsWindow withCallBacks(AbsWindow window) {
        window.setWindowCallBacks(this);
        return window;
    }

    private void scrollPanel(Map<?, ?> args) {
        WindowManager2 wm = getWindowManager();
        AbsWindow top = wm == null ? null : wm.getCurrentWindow();
        // Only a CompassPanel at the top of the stack scrolls; with any other window there, the
        // request is dropped.
        if (!(top instanceof CompassPanel)) {
            return;
        }
        // Missing or non-numeric values fall back to 0, so {anchor: 0.5} with no duration scrolls
        // to 0.5 with duration 0.
        Object anchor = args.get("anchor");
        Object duration = args.get("duration");
        ((CompassPanel) top).scrollPanelTo(anchor instanceof Number ? ((Number) anchor).floatValue() : 0f,
                duration instanceof Number ? ((Number) duration).longValue() : 0L);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back key event is consumed, so the window manager does not also act on it; the
            // window's back handling runs only on key up, so one press gives one back action
            // rather than two.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (window instanceof CompassWindow) ((CompassWindow) window).handleBackPress(); else if (window instanceof CompassPanel) ((CompassPanel) window).handleBackPress();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // immediately true pops the window without animation, false animates the pop.
        getWindowManager().popWindow(!immediately);
    }
}
