/*
 * Opens the main settings page through the message bus, first showing a success toast when the
 * request is flagged enabled, and always reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.request.RequestMatcher;

public class MainSettingHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        if (adRequestParams.isEnabled()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_MAIN_SETTING);
        return true;
    }
}
