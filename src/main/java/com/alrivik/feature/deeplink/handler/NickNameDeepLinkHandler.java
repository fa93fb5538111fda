/*
 * Sends MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW with no arguments, reads nothing from the link and
 * always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

/**
 * 打开昵称编辑窗口
 */
public class NickNameDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW);
        return true;
    }
}
