/*
 * Completes a print request from JS. It copies success (1 or 0), status and msg from the
 * PrintResult into the caller-supplied response object, tells PrintManager2 about the result, then
 * replies OK with the response serialized to a string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.print.PrintResult;

import jsapi.JsApiCallback;
import logging.Logger2;
import printing.PrintManager2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrintResultCallback implements ValueCallback {
    public final JSONObject response;
    public final JsApiCallback callback;

    public PrintResultCallback(JSONObject response, JsApiCallback callback) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JSONObject response = this.response;
        JsApiCallback callback = this.callback;
        PrintResult printResult = (PrintResult) obj;
        try {
            // A JSONException is only logged, so the reply still goes out with whatever fields
            // were written before it.
            response.put("success", printResult.isSuccess() ? 1 : 0);
            response.put("status", printResult.getStatus());
            response.put("msg", printResult.getMsg());
        } catch (JSONException e) {
            Logger2.error("", e);
        }
        // The manager is notified before the JS reply is sent.
        PrintManager2.getInstance().onPrintResult(printResult, false);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response.toString()));
    }
}
