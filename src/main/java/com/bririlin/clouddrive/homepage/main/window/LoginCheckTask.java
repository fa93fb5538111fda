package com.bririlin.clouddrive.homepage.main.window;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;

public final class LoginCheckTask implements Runnable {
    public final CDHomePageWindow window;

    public LoginCheckTask(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        // Falls back to tab 0 only when the user is not logged in; otherwise the current tab
        // stays.
        if (!UserInfoProxy.getInstance().isLogin()) {
            window.switchPage(0, false);
        }
    }
}
