/*
 * Presents one airship window and doubles as its window callbacks. The controller builds it with
 * the window view and the window manager that holds it. Closing reports the reason as a stat
 * event, then takes the window off the stack. A back key release goes back in the page first and
 * closes the window with reason "back" only when the page has nothing to go back to. Once the
 * window is destroyed, the controller drops it from its list.
 */
package com.alrivik.feature.airship;

import android.content.Context;
import android.view.KeyEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter of one airship window, also its window callbacks: back goes back in the page
 * first, then closes the window; a closed (destroyed) window leaves the controller's list.
 */
public class AirShipWindowPresenter implements Contract.AirShipWindowPresenter {
    private final Context context;
    private final AirShipController controller;
    private final Contract.AirShipWindowView view;
    private final WindowManager2 windowManager;

    public AirShipWindowPresenter(Context context, AirShipController controller, Contract.AirShipWindowView view,
                                  WindowManager2 windowManager) {
        this.context = context;
        this.controller = controller;
        this.view = view;
        this.windowManager = windowManager;
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    @Override
    public void close(String reason) {
        Map<String, String> statParam = new HashMap<>();
        statParam.put("ev_ct", "airship");
        statParam.put("reason", reason);
        StatAgent.trackEvent(null, 19999, "airship_close_window", null, null, null, statParam);
        AbsWindow window = (AbsWindow) view;
        // popWindow takes off the top window, so a window with another window above it is removed
        // directly instead.
        if (windowManager.getTopWindow() == window) {
            windowManager.popWindow(true);
        } else {
            windowManager.removeWindow(window);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Earlier window states are ignored; only destruction leaves the controller's list.
        if (windowState == AbsWindow.STATE_ON_DESTROY) {
            controller.unRegisterPresenter(view);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back key presses other than the release are still consumed (true), while every other key
        // is passed on (false).
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
        if (view instanceof AirShipWindow && ((AirShipWindow) view).goBack()) {
            return true;
        }
        close("back");
        return true;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        windowManager.popWindow(!immediately);
    }
}
