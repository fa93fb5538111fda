/*
 * Opens the QR code scanner by sending an empty MSG_QRCODE message, then shows a success toast if
 * the request is enabled. It always reports the link handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.request.RequestMatcher;
import messagebus.MessageBus;

public class ScanHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        MessageBus.getInstance().sendEmpty(MessageDef.MSG_QRCODE);
        if (adRequestParams.isEnabled()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        return true;
    }
}
