/*
 * Receives user info text from the network engine and passes it to a JS API callback as an OK
 * result of the form {"userinfo": text}.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.net.unet.impl.UnetEngine;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoHandler implements UnetEngine.MissileUserInfoHandler {
    public final UnetJsHandler owner;
    public final JsApiCallback callback;

    public UserInfoHandler(UnetJsHandler owner, JsApiCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onUserInfo(String userInfo) {
        JSONObject jSONObject = new JSONObject();
        try {
            // A null userInfo leaves the key out, and any JSONException is ignored, so the reply
            // is sent with OK status in both cases.
            jSONObject.put("userinfo", userInfo);
        } catch (JSONException ignored) {
        }
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject);
        this.callback.onResult(jSApiResult);
    }
}
