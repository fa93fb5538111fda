package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import banner.ScamBannerController;

/**
 * Receives the top window when a page failed to load and takes the plugin's weak-risk toast off
 * it, so no security tip stays over the error page.
 */
public final class BackupStatHelper implements ValueCallback<AbsWindow> {
    private final UrlSecurityPlugin plugin;

    public BackupStatHelper(UrlSecurityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        UrlSecurityToast toast = UrlSecurityPlugin.getWeakRiskToast(plugin);
        if (toast == null || !(window instanceof WebWindow)) {
            return;
        }
        ((WebWindow) window).removeToastView(toast);
        ScamBannerController.getInstance().setShowing(false);
        UrlSecurityPlugin.setWeakRiskToast(plugin, null);
    }
}
