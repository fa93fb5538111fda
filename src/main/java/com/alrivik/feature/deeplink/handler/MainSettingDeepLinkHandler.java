/*
 * Opens the main settings by sending MSG_SHOW_MAIN_SETTING, first showing a success toast only
 * when the link asks for one. No link parameters are read, and handle always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.request.LottieToasts;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

/**
 * 用于打开主设置
 */
public class MainSettingDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink.isShowToast()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_MAIN_SETTING);
        return true;
    }
}
