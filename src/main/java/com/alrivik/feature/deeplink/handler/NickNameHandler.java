/*
 * Opens the nickname window of the personal page by posting an empty message, ignoring the
 * request's contents and always reporting a match.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

public class NickNameHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW);
        return true;
    }
}
