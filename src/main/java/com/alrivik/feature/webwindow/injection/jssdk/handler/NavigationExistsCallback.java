package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * navigation.isExists: answers the page with the navigation controller's finding, {"result": 0}
 * when neither the url nor the title is in the navigation, 1 when the url (or business id) is, 2
 * when only the title is.
 */
public final class NavigationExistsCallback implements ValueCallback<Integer> {
    public final jsapi.JsApiCallback callback;

    public NavigationExistsCallback(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Integer result) {
        if (callback == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("result", result != null ? result : 0);
        } catch (JSONException e) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, reply));
    }
}
