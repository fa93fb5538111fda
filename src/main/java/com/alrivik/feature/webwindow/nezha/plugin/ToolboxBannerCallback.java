/*
 * Receives the current window and picks at most one toolbox hint for it. Web windows on the home
 * page get none. Otherwise the first matching branch wins, in this order: a smart-tools guide
 * popup for web windows when the CMS model asks for one. Next, an upgrade banner popup when a
 * stored flag is unset and a CMS switch is on. Last, the sniff guide when the checker allows it.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarSettings;
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import cms.CmsConfig;
import fv2.KeyValueStore;
import popup.PopupManager;
import sniffguide.SniffGuideManager;
import toolboxsniff.ToolboxSniffChecker;

public final class ToolboxBannerCallback implements ValueCallback {
    public final FloatPanelPlugin owner;

    public ToolboxBannerCallback(FloatPanelPlugin owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast without a check, so callers must pass an AbsWindow. A null value fails
        // every instanceof test and shows nothing.
        AbsWindow window = (AbsWindow) value;
        FloatPanelPlugin owner = this.owner;
        boolean isWebWindow = window instanceof WebWindow;
        if (!isWebWindow || !((WebWindow) window).isInHomePage()) {
            if (isWebWindow && SmartToolsSuggestCmsModel.getInstance().shouldShowGuide()) {
                WebWindow webWindow = (WebWindow) window;
                if (webWindow != null && URLUtil.isHttpUrl(webWindow.getUrl())) {
                    int mode = AddressBarSettings.getDisplayMode();
                    // Popups are queued only in address-bar display modes 3 and 5. In any other
                    // mode this branch shows nothing and the later branches are not tried.
                    if (mode == 3 || mode == 5) {
                        SmartToolsSniffHandler tip = new SmartToolsSniffHandler(owner, webWindow);
                        PopupManager.getInstance().enqueue(webWindow, tip);
                    }
                }
            } else if (!KeyValueStore.getBoolean("98B0E2BA2D61350E", false)
                    ? CmsConfig.getBoolean("cms_show_toolbox_upgrade_banner_enable", false) : false) {
                // Reached only when the guide branch did not apply. Unlike that branch, search web
                // windows also qualify here.
                if ((isWebWindow || window instanceof BaseSearchWebWindow) && window != null && URLUtil.isHttpUrl(window.getUrl())) {
                    int mode = AddressBarSettings.getDisplayMode();
                    if (mode == 3 || mode == 5) {
                        SniffUpgradeBannerHandler tip = new SniffUpgradeBannerHandler(owner, window);
                        PopupManager.getInstance().enqueue(window, tip);
                    }
                }
            } else if (isWebWindow && ToolboxSniffChecker.getInstance().canShow(window)) {
                // The sniff guide is the fallback, reached only for web windows when neither popup
                // branch was taken.
                SniffGuideManager.getInstance().showGuide((WebWindow) window);
            }
        }
    }
}
