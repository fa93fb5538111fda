/*
 * A popup handler for a banner with fixed text announcing the upgraded web assistant. A
 * BaseSearchWebWindow gets it through showOnSearchWindow, and a WebWindow gets it through
 * showOnWebWindow unless its URL is a reader URL. SniffUpgradeBannerListener handles the banner's
 * callbacks: it marks the banner as seen when shown and opens the toolbox dialog from the right
 * button.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import banner.ScamBannerController;
import messagehandler.MessageHandler;
import popup.PopupPriority;
import urlparams.ReaderUrlParams;

class SniffUpgradeBannerHandler implements MessageHandler {
    /**
     * Which show path is used depends on this window's runtime type.
     */
    final AbsWindow window;

    @Override // popup.MessageHandler
    public boolean isPersistent() {
        return false;
    }

    SniffUpgradeBannerHandler(FloatPanelPlugin floatPanelPlugin, AbsWindow absWindow) {
        this.window = absWindow;
    }

    @Override // popup.MessageHandler
    public boolean canShow() {
        return true;
    }

    @Override // popup.MessageHandler
    public int priority() {
        return PopupPriority.SNIFF_UPGRADE;
    }

    @Override // popup.MessageHandler
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override // popup.MessageHandler
    public void dismiss() {
        ScamBannerController.getInstance().dismiss();
    }

    @Override // popup.MessageHandler
    public boolean onShow() {
        ToolBarPopBanner.ToolBarPopBannerConfig bannerParams = new ToolBarPopBanner.ToolBarPopBannerConfig();
        bannerParams.title = "网页智能助手全新升级";
        bannerParams.subtitle = "可体验全新的资源检测和云收藏功能";
        bannerParams.rightText = "我知道了";
        // The delay comes from CloudSniffHelper, as it does for the smart tools banner.
        bannerParams.loadingDelay = CloudSniffHelper.getBannerLoadingDelay();
        SniffUpgradeBannerListener sniffUpgradeBannerListener = new SniffUpgradeBannerListener();
        AbsWindow absWindow = this.window;
        // Unlike SmartToolsSniffHandler, this handler accepts search windows, and it applies the
        // reader-URL check only to plain web windows.
        if (absWindow instanceof BaseSearchWebWindow) {
            ScamBannerController.getInstance().showOnSearchWindow((BaseSearchWebWindow) absWindow, 0L, true, bannerParams, sniffUpgradeBannerListener);
        } else if (absWindow instanceof WebWindow) {
            if (!ReaderUrlParams.isReaderUrl(absWindow.getUrl())) {
                ScamBannerController.getInstance().showOnWebWindow((WebWindow) absWindow, 0L, true, bannerParams, sniffUpgradeBannerListener);
            }
        }
        // Returns true even when the window type or a reader URL means no banner was shown.
        return true;
    }
}
