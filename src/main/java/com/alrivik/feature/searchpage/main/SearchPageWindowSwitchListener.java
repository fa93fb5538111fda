/*
 * Window manager listener that forwards each window switch, with its type, both windows and the
 * flag, to SearchPageController.dispatchWindowSwitch on the captured controller.
 */
package com.alrivik.feature.searchpage.main;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

public final class SearchPageWindowSwitchListener implements WindowSwitchListener {
    public final SearchPageController controller;

    public SearchPageWindowSwitchListener(SearchPageController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrePushWindow(AbsWindow window, AbsWindow window2, boolean z) {
    }

    @Override
    public final void onWindowSwitch(SwitchType switchType, AbsWindow window, AbsWindow window2, boolean z) {
        SearchPageController.dispatchWindowSwitch(this.controller, switchType, window, window2, z);
    }
}
