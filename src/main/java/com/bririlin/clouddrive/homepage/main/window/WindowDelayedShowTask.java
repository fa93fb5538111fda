/*
 * When run, switches the window to page 0 without the extra flag if the account session is not
 * logged in; a logged-in session leaves the page alone.
 */
package com.bririlin.clouddrive.homepage.main.window;

import account.AccountSession;


public final class WindowDelayedShowTask implements Runnable {
    public final CDHomePageWindow homePageWindow;

    public WindowDelayedShowTask(CDHomePageWindow cDHomePageWindow) {
        this.homePageWindow = cDHomePageWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!AccountSession.getInstance().isLogin()) {
            this.homePageWindow.switchPage(0, false);
        }
    }
}
