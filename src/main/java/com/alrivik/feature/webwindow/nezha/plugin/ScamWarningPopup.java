/*
 * Popup-queue handler that shows the weak scam-warning toast on a web window. onShow creates a
 * fresh toast, stores it on the host plugin, attaches and shows it, marks the scam banner as
 * showing and notifies the scan manager. dismiss only detaches whatever toast the host holds. The
 * toast's close action goes through ScamToastCloseCallback, which dismisses the toast and clears
 * the banner flag.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.UrlSecurityLog;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

import messagehandler.MessageHandler;
import popup.PopupPriority;
import banner.ScamBannerController;

class ScamWarningPopup implements MessageHandler {
    final UrlSecurityPlugin host;
    final WebWindow window;

    ScamWarningPopup(UrlSecurityPlugin host, WebWindow window) {
        this.host = host;
        this.window = window;
    }

    @Override
    public int priority() {
        return PopupPriority.SCAM_WARNING;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public void dismiss() {
        WebWindow window = this.window;
        if (null != window) {
            window.removeUrlSecurityToast(UrlSecurityPlugin.getWeakRiskToast(host));
        }
    }

    @Override
    public boolean onShow() {
        WebWindow window = this.window;
        // Returning false without a window reports that nothing was shown.
        if (null == window) {
            return false;
        }
        UrlSecurityLog.log("scam website: 弱提示弹窗！！！");
        UrlSecurityPlugin.setWeakRiskToast(host, new UrlSecurityToast(window.getContext()));
        window.addUrlSecurityToast(UrlSecurityPlugin.getWeakRiskToast(host));
        UrlSecurityPlugin.getWeakRiskToast(host).show();
        ScamBannerController.getInstance().setShowing(true);
        UrlScanManager.getInstance().onWeakTipShown();
        // The close callback is set after show(). It reads the toast from the host again when
        // closed, so it acts on whichever toast the host holds at that time.
        UrlSecurityPlugin.getWeakRiskToast(host).setCloseCallback(new ScamToastCloseCallback(this, window));
        return true;
    }
}
