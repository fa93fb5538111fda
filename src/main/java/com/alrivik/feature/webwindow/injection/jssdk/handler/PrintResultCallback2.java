/*
 * Copies a print result's success flag, status and message into the given result JSON, passes the
 * result to PrintManager2 and then sends the JSON to the page as an OK result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.print.PrintResult;

import org.json.JSONException;
import org.json.JSONObject;

import print.PrintManager2;
import logging.Logger2;

public final class PrintResultCallback2 implements ValueCallback {
    public final jsapi.JsApiCallback callback;
    public final JSONObject resultJson;

    public PrintResultCallback2(JSONObject jSONObject, jsapi.JsApiCallback jsApiCallback) {
        this.resultJson = jSONObject;
        this.callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        JSONObject jSONObject = this.resultJson;
        PrintResult printResult = (PrintResult) obj;
        try {
            // success is written as 1 or 0 rather than as a boolean.
            jSONObject.put("success", printResult.isSuccess() ? 1 : 0);
            jSONObject.put("status", printResult.getStatus());
            jSONObject.put("msg", printResult.getMsg());
        } catch (JSONException e) {
            Logger2.logThrowable("", e);
        }
        PrintManager2.getInstance().onPrintResult(printResult, true);
        this.callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
    }
}
