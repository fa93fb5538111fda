/*
 * Receives the current top window requested by TopWindowRequestTask and decides whether to queue
 * the AI search upgrade banner. Every check must pass in order: the window is a
 * BaseSearchWebWindow, the operator style flag is false, the seen flag is false, and the CMS
 * switch is on. After that, the address bar must exist, its toolbar must be a go-back or home
 * variant, and the window URL must be a network URL. Only then does PopupManager.show receive a
 * new AiSearchUpgradeBannerHandler.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarGoBack;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarHome;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import cms.CmsConfig;
import fv2.KeyValueStore;
import popup.PopupManager;
import appconfig.AppConfig;

public final class SearchToolbarGuideCallback implements ValueCallback {
    public final FloatPanelPlugin.page owner;

    public SearchToolbarGuideCallback(FloatPanelPlugin.page owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        FloatPanelPlugin.page owner = this.owner;
        if (absWindow instanceof BaseSearchWebWindow) {
            BaseSearchWebWindow baseSearchWebWindow = (BaseSearchWebWindow) absWindow;
            FloatPanelPlugin plugin = owner.plugin;
            // If the operator toolbar style flag is set, the guide is skipped entirely.
            if (AppConfig.getInstance().getBoolean("setting_search_toolbar_style_operator_flag", false)) {
                return;
            }
            // The key is the one AiSearchUpgradeBannerHandler.onShow sets to true, so after one
            // show this branch is never entered again. The CMS switch defaults to on.
            if (!KeyValueStore.getBoolean("E5D5BD04C1F5A339", false) && CmsConfig.getBoolean("cms_sgi_address_bar_guide_switch", true)) {
                if (baseSearchWebWindow == null || baseSearchWebWindow.getAddressBar() == null) {
                    return;
                }
                AddressToolbar addressToolbar = baseSearchWebWindow.getAddressBar().getAddressToolbar();
                // Any other toolbar variant ends the check without a banner.
                if (!(addressToolbar instanceof SearchToolbarGoBack) && !(addressToolbar instanceof SearchToolbarHome)) {
                    return;
                }
                if (absWindow != null && URLUtil.isNetworkUrl(absWindow.getUrl())) {
                    PopupManager.getInstance().show(absWindow, new AiSearchUpgradeBannerHandler(plugin, absWindow));
                }
            }
        }
    }
}
