/*
 * Request matcher that tries to send the message that shows the IM profile, ignores any Exception
 * from sending, and returns true for every request.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messaging.MessageBus;

public class UserImProfileHandler implements RequestMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        try {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_IM_PROFILE);
        } catch (Exception ignore) {
        }
        return true;
    }
}
