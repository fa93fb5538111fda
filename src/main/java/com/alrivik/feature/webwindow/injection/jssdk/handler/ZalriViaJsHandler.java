/*
 * Answers the two 'noah' native ad APIs with UNKNOWN_ERROR and the message 'not support', and
 * ignores every other method name. checkAuth forwards the method, caller URL and ticket to
 * JsSdkBridge.checkAuth and then returns true. Only the two ad APIs are run on the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONObject;

public class ZalriViaJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String methodName, String callerUrl, String jsTicket) {
        JsSdkBridge.getInstance().checkAuth(methodName, callerUrl, jsTicket);
        return true;
    }

    @Override
    public String execute(String methodName, JSONObject jsonObject, int actionId, final String callerUrl, final JsApiCallback jsApiCallback) {
        if ("noah.loadSearchNativeAd".equals(methodName)) {
            // Both ad APIs reply at once with the same error, so a page asking for an ad gets an
            // answer.
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not support"));
        } else if ("noah.getSearchNativeAd".equals(methodName)) {
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not support"));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return "noah.loadSearchNativeAd".equals(s)
                || "noah.getSearchNativeAd".equals(s);
    }
}
