package com.bririlin.clouddrive.homepage.main.window;

import homestate.HomeStateManager;

import homepage.HomePageWindow;

public final class LoginCheckTask implements Runnable {
    public final CDHomePageWindow window;

    public LoginCheckTask(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        // Falls back to tab 0 only when the home state is not active; otherwise the current tab
        // stays.
        if (!HomeStateManager.getInstance().isActive()) {
            window.switchPage(0, false);
        }
    }
}
