/*
 * Opens online feedback by sending OPEN_ONLINE_FEEDBACK_LINK with the link's extras map as the
 * message object, after a success toast shown only when the link asks for one; handle always
 * returns true.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.request.LottieToasts;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import message.MessageCenter;

/**
 * 打开在线反馈
 */
public class OnlineFeedbackDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        if (deepLink.isShowToast()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        Map<String, String> map = deepLink.getExtras();
        MessageCenter.getInstance().sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK, 0, 0, (Object) map);
        return true;
    }
}
