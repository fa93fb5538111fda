/*
 * Opens the online feedback link by posting the request's parameter map on the message bus, and
 * always reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.request.RequestMatcher;

import java.util.Map;

public class FeedbackLinkHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // A success toast is shown first, only for requests flagged as enabled.
        if (adRequestParams.isEnabled()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        Map<String, String> params = adRequestParams.getParams();
        MessageBus.getInstance().sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK, 0, 0, params);
        return true;
    }

}
