package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Answers the page's "clouddrive.imGetConfig" call with the group (IM) config string: a stored or
 * freshly loaded JSON object is passed on as is; an empty or unreadable config gives an unknown
 * error.
 */
public final class CloudGroupConfigCallback implements ValueCallback<String> {
    public final JsApiCallback callback;

    public CloudGroupConfigCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override
    public void onReceiveValue(String config) {
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject(config)));
                return;
            } catch (JSONException ignored) {
            }
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
    }
}
