/*
 * Serves the account-history Flutter page. A static builder composes the page URL with a JSON
 * qk_params payload for a given entry. The deep-link handler forwards the incoming link's own URL
 * unchanged in an open-Flutter-app message and always reports the link handled.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import params.JsonParamWrapper;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import message.MessageCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountHistoryDeepLinkHandler implements DeepLinkHandler {

    /**
     * The qk_params value is the JSON of an immerse view mode, a window mode with the swipe
     * gesture enabled, and the entry. JsonParamWrapper encodes it before URLUtil appends it to the
     * homepage URL.
     */
    public static String buildAccountHistoryUrl(@NonNull String entry) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        params.put("flutter_view_mode", flutterViewMode);
        Map<String, Object> windowMode = new HashMap<>();
        windowMode.put("enable_swipe_gesture", true);
        params.put("window_mode", windowMode);

        params.put("entry", entry);

        String pageUrl = "http://www.app.example?qk_biz=account_history&qk_module=homepage";
        JSONObject object = new JSONObject(params);
        String params2 = JsonParamWrapper.encode(object.toString());
        return URLUtil.appendParam(pageUrl, "qk_params", params2, true);
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        String url = deepLink.getUrl();
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
        return true;
    }
}
