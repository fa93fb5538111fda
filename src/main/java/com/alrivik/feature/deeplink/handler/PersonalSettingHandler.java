/*
 * Opens the personal settings window with a bundle built from the request's URL-encoded JSON
 * extra, copying each top-level key as a string. An empty or unparsable extra yields an empty
 * bundle, and a match is always reported.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        String param = adRequestParams.getExtra();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(param)) {
            try {
                param = URLDecoder.decode(param, "UTF-8");
                if (!TextUtils.isEmpty(param)) {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        JSONArray array = jsonObject.names();
                        // names() gives null for an object with no keys, so size falls to zero and
                        // nothing is copied.
                        int size = array == null ? 0 : array.length();
                        for (int i = 0; i < size; i++) {
                            String key = array.getString(i);
                            // optString turns nested objects, arrays and numbers into their string
                            // form.
                            bundle.putString(key, jsonObject.optString(key));
                        }
                    } catch (JSONException e) {
                        // do nothing
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // do nothing
            }
        }
        // Sent even when parsing failed, with whatever keys were copied before the failure.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW, 0, 0, bundle);
        return true;
    }
}
