/*
 * Forwards each window switch to the static WebController.onWindowSwitched, passing the controller
 * given at construction along with the switch type, both windows and the flag.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchObserver;

public final class WindowSwitchListener implements WindowSwitchObserver {

    public final WebController controller;

    public WindowSwitchListener(WebController controller) {
        this.controller = controller;
    }

    /**
     * Left empty, so nothing happens before a window is pushed.
     */
    @Override
    public void onPrePushWindow(AbsWindow abswindow, AbsWindow abswindow1, boolean flag) {
    }

    @Override
    public final void onWindowSwitch(SwitchType switchType, AbsWindow abswindow, AbsWindow abswindow1, boolean flag) {
        WebController.onWindowSwitched(controller, switchType, abswindow, abswindow1, flag);
    }
}
