/*
 * Builds the route URL for the account-history page, and, as a request matcher, sends each matched
 * request's source to the message bus for opening. The builder puts view options, window options
 * and the entry into one JSON object, URL-encodes it and attaches it as the qk_params query
 * parameter.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import app.request.AdRequestParams;
import app.request.RequestMatcher;
import messagebus.MessageBus;
import codec.UrlEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountHistoryHandler implements RequestMatcher {

    /**
     * Given entry "settings", the JSON holds flutter_view_mode with immerse true, window_mode with
     * enable_swipe_gesture true, and entry "settings", all before encoding.
     */
    public static String buildAccountHistoryUrl(@NonNull String entry) {
        Map<String, Object> params = new HashMap<>();
        Map<String,Object> viewMode = new HashMap<>();
        viewMode.put("immerse",true);
        params.put("flutter_view_mode",viewMode);
        Map<String,Object> windowMode = new HashMap<>();
        windowMode.put("enable_swipe_gesture", true);
        params.put("window_mode",windowMode);
        params.put( "entry", entry);
        return URLUtil.addParam("http://www.app.example?qk_biz=account_history&qk_module=homepage", "qk_params", UrlEncoder.encode(new JSONObject(params).toString()), true);
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, (Object) adRequestParams.getSource());
        // Always true, so the request counts as handled whatever the source holds.
        return true;
    }

}
