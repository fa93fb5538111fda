/*
 * Converts a (success, message) pair into an OK result carrying a JSON string: first becomes
 * success 1 or 0, and second becomes msg.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PairResultCallback implements ValueCallback<Pair<Boolean, String>> {
    public final JsApiCallback callback;

    public PairResultCallback(JsApiCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void onReceiveValue(Pair<Boolean, String> value) {
        JsApiCallback callback = this.callback;
        try {
            JSONObject result = new JSONObject();
            result.put("success", value.first ? 1 : 0);
            // A null message leaves msg out, since JSONObject.put removes the key for a null
            // value.
            result.put("msg", value.second);
            // If building the JSON fails, the catch swallows it and nothing is sent, so the page
            // gets no answer.
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
        } catch (JSONException ignored) {
        }
    }
}
