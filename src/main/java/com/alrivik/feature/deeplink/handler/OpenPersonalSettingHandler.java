/*
 * Opens the personal settings window and passes the top-level fields of the URL-decoded JSON
 * params to it as string extras in a Bundle.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import message.MessageCenter;

/**
 * Desc: 打开设置页面
 */
public class OpenPersonalSettingHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        String query = deepLink.getParams();
        Bundle data = new Bundle();
        // Empty params, an unsupported encoding or invalid JSON all leave the Bundle empty, yet
        // the message is still sent and true is returned.
        if (!TextUtils.isEmpty(query)) {
            try {
                String queryData = URLDecoder.decode(query, "UTF-8");
                if (!TextUtils.isEmpty(queryData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(queryData);
                        JSONArray array = jsonObject.names();
                        int length = array != null ? array.length() : 0;
                        for (int i = 0; i < length; i++) {
                            String key = array.getString(i);
                            // Every value is stored in its string form, so {"tab":2} gives tab =
                            // "2" and a nested object arrives as JSON text.
                            data.putString(key, jsonObject.optString(key));
                        }
                    } catch (JSONException ignore) {
                    }
                }
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW, 0, 0, data);
        return true;
    }
}
