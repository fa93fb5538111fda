/*
 * Invoked when the weak-risk toast reports a close. It dismisses the plugin's current toast with a
 * ScamToastDismissTask for the same window, clears the scan manager's security state, and reports
 * the close with the result's subResult.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.UrlSecurityStat;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;

public final class WeakRiskCloseCallback implements UrlSecurityToast.ToastCloseCallback {
    public final WeakRiskToastCallback owner;
    public final WebWindow window;
    public final String url;
    public final UrlScanInfo info;

    public WeakRiskCloseCallback(WeakRiskToastCallback owner, WebWindow window, String url, UrlScanInfo info) {
        this.owner = owner;
        this.window = window;
        this.url = url;
        this.info = info;
    }

    @Override
    public final void onClose() {
        WeakRiskToastCallback owner = this.owner;
        // The toast is read from the plugin at close time. If the field was already cleared, the
        // state is still cleared and the close is still reported.
        if (UrlSecurityPlugin.getWeakRiskToast(owner.plugin) != null) {
            UrlSecurityPlugin.getWeakRiskToast(owner.plugin).dismiss(new ScamToastDismissTask(owner, window));
        }
        UrlScanManager.getInstance().clearSecurityState();
        String valueOf = String.valueOf(info.subResult);
        UrlSecurityStat.reportWeakClose(url, valueOf);
    }
}
