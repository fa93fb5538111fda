/*
 * Opens the follow page at the tab named in the link's URL-encoded extra JSON. A missing extra,
 * bad JSON or a missing tab key sends nothing, and the link is still reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import com.ucweb.common.util.msg.MessageDef;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messagebus.MessageBus;

import java.net.URLDecoder;

import org.json.JSONObject;

public class FollowPageHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            JSONObject params = new JSONObject(URLDecoder.decode(adRequestParams.getExtra(), "UTF-8"));
            String tab = params.getString("tab");
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_FOLLOW_PAGE, 0, 0, (Object) tab);
        } catch (Exception ignore) {
        }
        return true;
    }

}
