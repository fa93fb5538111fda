/*
 * A popup-queue entry that shows the weak-risk toast when the popup manager runs it. onShow builds
 * a new toast, stores it on the plugin, adds it to the window, marks the scam banner as showing,
 * attaches a close callback, records the scan result and reports the display. dismiss removes
 * whichever toast the plugin currently holds.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.UrlSecurityStat;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.ucweb.common.util.network.URLUtil;

import banner.ScamBannerController;
import cms.CmsConfig;
import messagehandler.MessageHandler;
import popup.PopupPriority;

class WeakRiskToastCallback implements MessageHandler {

    final UrlSecurityPlugin plugin;
    final WebWindow window;
    final String url;
    final UrlScanInfo info;
    final boolean force;

    WeakRiskToastCallback(UrlSecurityPlugin plugin, WebWindow window, String url, UrlScanInfo info, boolean force) {
        this.plugin = plugin;
        this.window = window;
        this.url = url;
        this.info = info;
        this.force = force;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override
    public int priority() {
        return PopupPriority.URL_SECURITY;
    }

    @Override
    public boolean onShow() {
        // Without a window, it returns false and creates no toast.
        if (window == null) {
            return false;
        }
        // The new toast overwrites the plugin's field; applyDisplayType and scanCurrentPage remove
        // any earlier toast before a result is queued.
        UrlSecurityPlugin.setWeakRiskToast(plugin, new UrlSecurityToast(window.getContext()));
        window.addToastView(UrlSecurityPlugin.getWeakRiskToast(plugin));
        // 弹出弱提示
        UrlSecurityPlugin.getWeakRiskToast(plugin).show();
        ScamBannerController.getInstance().setShowing(true);
        // 设置弱提示消失时的回调方法
        UrlSecurityPlugin.getWeakRiskToast(plugin).setCloseCallback(new WeakRiskCloseCallback(this, window, url, info));
        String scanUrl = URLUtil.normalizeUrl(url);
        // force carries isAgain from applyDisplayType. A repeat result only marks the normalized
        // URL as scanned. A first result is cached, for the app's life by default, or, with that
        // switch off, through cacheScanResult with displayType 0.
        if (force) {
            UrlScanManager.getInstance().markScanned(scanUrl);
        } else if (CmsConfig.getBoolean("cms_url_security_validity_in_app_life", true)) {
            // 缓存本次扫描数据
            UrlScanManager.getInstance().cacheScanResultInAppLife(scanUrl, info.result, info.subResult, info.displayType, info.sendOdps, info.commandType, info.businessId);
        } else {
            // 缓存本次扫描数据
            UrlScanManager.getInstance().cacheScanResult(scanUrl, info.result, info.subResult, 0, info.sendOdps, info.commandType, info.businessId);
        }
        // 统计弱提示展示
        UrlSecurityStat.reportWeakRiskDisplay(url, String.valueOf(info.subResult));
        return true;
    }

    @Override
    public void dismiss() {
        if (window != null) {
            window.removeToastView(UrlSecurityPlugin.getWeakRiskToast(plugin));
        }
    }
}
