/*
 * Same cleanup as ScamToastCloseTask, but it reaches the plugin through the holder's plugin field.
 * It takes that plugin's current weak-risk toast off the window and sets the scam banner's showing
 * flag to false.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;

import banner.ScamBannerController;

public final class ScamToastDismissTask implements Runnable {
    public final WeakRiskToastCallback holder;
    public final WebWindow window;

    public ScamToastDismissTask(WeakRiskToastCallback holder, WebWindow window) {
        this.holder = holder;
        this.window = window;
    }

    @Override
    public final void run() {
        UrlSecurityToast toast = UrlSecurityPlugin.getWeakRiskToast(holder.plugin);
        window.removeUrlSecurityToast(toast);
        ScamBannerController.getInstance().setShowing(false);
    }
}
