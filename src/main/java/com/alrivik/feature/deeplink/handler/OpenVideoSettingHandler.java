/*
 * Sends the video settings message for any link, ignores the link's contents, and always reports
 * it as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import message.MessageCenter;

/**
 * Desc: 打开设置页面
 */
public class OpenVideoSettingHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_VIDEO_SETTING);
        return true;
    }
}
