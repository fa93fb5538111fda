/*
 * Handles clicks on the AI search upgrade banner and records its statistics. Content, icon,
 * visibility and dismiss callbacks are empty. The right button and the close control both report a
 * close, and a boolean tells them apart. The smart text opens toolbar settings through the
 * MessageBus.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.SniffToolboxStat;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

import java.util.HashMap;
import java.util.Map;

class AiSearchUpgradeBannerListener implements PopBannerClickListener {
    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onContentClick() {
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

    public AiSearchUpgradeBannerListener() {
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onRightButtonClick() {
        // The right button reports a close with false and onClose reports it with true, so the
        // statistic separates the two ways of leaving.
        SniffToolboxStat.statAiSearchBannerClose(false);
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onClose() {
        SniffToolboxStat.statAiSearchBannerClose(true);
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onShow() {
        SniffToolboxStat.statAiSearchBannerShow();
    }

    @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
    public void onSmartTextClick() {
        // The outer map holds "statParams", whose "src" entry marks this banner as the source, and
        // "show_dialog" set to TRUE. It travels as the object argument of
        // MSG_SHOW_TOOLBAR_SETTING.
        Map<String, Object> map = new HashMap<>();
        Map<String, String> map2 = new HashMap<>();
        map2.put("src", "ai_search_tip");
        map.put("statParams", map2);
        map.put("show_dialog", Boolean.TRUE);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_TOOLBAR_SETTING, 0, 0, map);
        // The setting-click statistic is recorded after the settings message has been sent.
        SniffToolboxStat.statAiSearchSettingClick();
    }
}
