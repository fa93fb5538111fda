/*
 * Two hooks, each given the current window, the window being left and a flag.
 */
package com.alrivik.ui.base.environment.windowmanager;

public interface WindowSwitchListener {
    void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless);

    void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless);
}
