/*
 * Opens the follow page on the tab named by the tab key of the link's URL-encoded JSON params.
 * Null params, a decode or parse failure, or a missing tab key is swallowed, and the link still
 * counts as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;
import message.MessageCenter;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.net.URLDecoder;

import org.json.JSONObject;

public class FollowPageDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        try {
            String data = deepLink.getParams();
            String decodeData = URLDecoder.decode(data, "UTF-8");
            JSONObject params = new JSONObject(decodeData);
            String tabName = params.getString("tab");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FOLLOW_PAGE, 0, 0, tabName);
        } catch (Exception ignored) {
        }
        return true;
    }
}
