package com.alrivik.business.stat;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/** Reports the page of the window a switch brought on screen, off the thread of the switch. */
final class WindowSwitchStatRunnable implements Runnable {

    private final PageStatManager manager;
    private final AbsWindow window;
    private final boolean isReversed;

    WindowSwitchStatRunnable(PageStatManager manager, AbsWindow window, boolean isReversed) {
        this.manager = manager;
        this.window = window;
        this.isReversed = isReversed;
    }

    @Override
    public void run() {
        manager.reportWindowStat(window, true, isReversed);
    }
}
