/*
 * Shows a one-time banner on search result windows announcing that the toolbar has moved to an AI
 * search mode. SearchToolbarGuideCallback creates an instance and passes it to PopupManager.show.
 * When onShow runs, it builds a ToolBarPopBanner config and gives it to ScamBannerController
 * together with an AiSearchUpgradeBannerListener, which records statistics and handles the
 * settings link. Writing the key-value flag in onShow is what makes SearchToolbarGuideCallback
 * stop offering this banner.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import banner.ScamBannerController;
import fv2.KeyValueStore;
import messagehandler.MessageHandler;
import popup.PopupPriority;

class AiSearchUpgradeBannerHandler implements MessageHandler {
    /**
     * The window given at construction; onShow shows a banner only when it is a
     * BaseSearchWebWindow.
     */
    final AbsWindow window;

    @Override // popup.MessageHandler
    public boolean isPersistent() {
        return false;
    }

    AiSearchUpgradeBannerHandler(FloatPanelPlugin floatPanelPlugin, AbsWindow absWindow) {
        this.window = absWindow;
    }

    @Override // popup.MessageHandler
    public boolean canShow() {
        return true;
    }

    @Override // popup.MessageHandler
    public int priority() {
        return PopupPriority.AI_SEARCH_GUIDE;
    }

    @Override // popup.MessageHandler
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override // popup.MessageHandler
    public void dismiss() {
        // Closes the banner through the same ScamBannerController singleton that onShow used to
        // show it.
        ScamBannerController.getInstance().dismiss();
    }

    @Override // popup.MessageHandler
    public boolean onShow() {
        ToolBarPopBanner.ToolBarPopBannerConfig bannerParams = new ToolBarPopBanner.ToolBarPopBannerConfig();
        bannerParams.title = "工具栏已升级为全新AI搜索模式";
        bannerParams.subtitle = "可在「设置-显示与样式-工具栏」进行调整";
        bannerParams.rightText = "我知道了";
        // The "smart" slot is the banner's second action, which leads to settings;
        // AiSearchUpgradeBannerListener.onSmartTextClick handles its tap.
        bannerParams.smartColor = ResourceUtil.getColor("Text_Grey2");
        bannerParams.smartText = "前往设置";
        bannerParams.hideSmartIcon = true;
        AiSearchUpgradeBannerListener aiSearchUpgradeBannerListener = new AiSearchUpgradeBannerListener();
        AbsWindow absWindow = this.window;
        // Other window types show nothing, yet onShow still returns true.
        if (absWindow instanceof BaseSearchWebWindow) {
            // The seen flag is written before the banner is shown. SearchToolbarGuideCallback
            // reads this same key and skips the guide once it is true.
            KeyValueStore.putBoolean("E5D5BD04C1F5A339", true);
            ScamBannerController.getInstance().showOnSearchWindow((BaseSearchWebWindow) absWindow, 0L, true, bannerParams, aiSearchUpgradeBannerListener);
        }
        return true;
    }
}
