/*
 * Close callback that ScamWarningPopup installs on the weak-risk scam toast. When the toast is
 * closed, it asks the host plugin's current toast to dismiss. It passes a ScamToastCloseTask that
 * detaches the toast and clears the scam banner's showing flag; if the host holds no toast,
 * nothing happens.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;

public final class ScamToastCloseCallback implements UrlSecurityToast.ToastCloseCallback {
    public final ScamWarningPopup owner;
    public final WebWindow window;

    public ScamToastCloseCallback(ScamWarningPopup owner, WebWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final void onClose() {
        ScamWarningPopup owner = this.owner;
        UrlSecurityPlugin host = owner.host;
        if (UrlSecurityPlugin.getWeakRiskToast(host) != null) {
            UrlSecurityPlugin.getWeakRiskToast(host).dismiss(new ScamToastCloseTask(owner, window));
        }
    }
}
