/*
 * Answers the "activity.createToken" bridge call by putting the value from
 * StatUtils.createToken(false) under "token" in a JSON object and delivering it as an OK result;
 * no other function name gets a reply. Authorization always passes, and calls are not forced onto
 * the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.StatUtils;

import org.json.JSONObject;

import logging.Logger2;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

public class ActivityTokenJsApiHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String str, String str2, String str3) {
        return true;
    }

    @Override
    public String execute(String str, JSONObject jSONObject, int callbackId, String str2, JsApiCallback jsApiCallback) {
        JSApiResult jSApiResult;
        if ("activity.createToken".equals(str)) {
            JSONObject tokenObject = new JSONObject();
            try {
                tokenObject.put("token", StatUtils.createToken(false));
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, tokenObject);
            } catch (Exception e) {
                jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                Logger2.logError(e.getMessage());
            }
        } else {
            jSApiResult = null;
        }
        // A reply is sent only when a callback was supplied and a result was built; the return
        // value is always the empty string.
        if (jsApiCallback != null && jSApiResult != null) {
            jsApiCallback.onResult(jSApiResult);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }
}
