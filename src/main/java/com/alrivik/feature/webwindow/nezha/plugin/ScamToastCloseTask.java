/*
 * Cleanup run once the weak-risk toast has dismissed. It removes the host plugin's current toast
 * from the window and sets the scam banner's showing flag to false. The toast is read from the
 * host when the task runs, not when it is created.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;

import banner.ScamBannerController;

public final class ScamToastCloseTask implements Runnable {
    public final ScamWarningPopup owner;
    public final WebWindow window;

    public ScamToastCloseTask(ScamWarningPopup owner, WebWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final void run() {
        UrlSecurityToast toast = UrlSecurityPlugin.getWeakRiskToast(owner.host);
        window.removeUrlSecurityToast(toast);
        ScamBannerController.getInstance().setShowing(false);
    }
}
