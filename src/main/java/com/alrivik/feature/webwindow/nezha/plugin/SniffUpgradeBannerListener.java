/*
 * Handles the sniff upgrade banner. When the banner appears, it sets a key-value flag and reports
 * an exposure. The right button opens SniffToolboxDialog and reports a click, and every other
 * callback is empty.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.SniffToolboxDialog;
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxStat;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import appcontext.AppContextHolder;
import fv2.KeyValueStore;

class SniffUpgradeBannerListener implements PopBannerClickListener {
    public SniffUpgradeBannerListener() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onContentClick() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onSmartTextClick() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onVisibilityChanged(boolean z) {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onDismiss(WebPopupsBanner.DismissType dismissType) {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onIconClick() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onClose() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onRightButtonClick() {
        // The dialog is built on the application context from AppContextHolder, not on the
        // window's context.
        new SniffToolboxDialog(AppContextHolder.getContext()).show();
        SniffToolboxStat.statUpgradeBannerClick();
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onShow() {
        // This flag is set when the banner actually appears. The AI search banner, by contrast,
        // sets its own flag in the handler before asking the controller to show it.
        KeyValueStore.putBoolean("98B0E2BA2D61350E", true);
        SniffToolboxStat.statUpgradeBannerShow();
    }
}
