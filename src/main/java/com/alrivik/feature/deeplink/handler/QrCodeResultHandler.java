/*
 * Sends MSG_QRCODE for any link, shows a success toast only when the link came from a skill, and
 * always reports it handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.request.LottieToasts;

/**
 * 扫码处理
 */
public class QrCodeResultHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        messaging.MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_QRCODE);
        if (deepLink.isFromSkill()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        return true;
    }
}
