/*
 * Asks the message center to show the IM profile; any exception from sending is swallowed, and
 * handle returns true in every case.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public class ImProfileDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_IM_PROFILE);
        } catch (Exception e) {
        }
        return true;
    }
}
