/*
 * Reports detected points back to JS as a JSON string. When at least one point arrives, the reply
 * is code "1" plus a data array with one {"result": ...} object per point; otherwise it is code
 * "0".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import qrdetect.DetectorPoint;
import jsapi.JsApiCallback;
import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultArrayCallback implements ValueCallback {
    public final JsApiCallback callback;

    public ResultArrayCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        DetectorPoint[] points = (DetectorPoint[]) obj;
        JSONObject response = new JSONObject();
        try {
            // A null array and an empty array are treated alike: both give {"code":"0"} with no
            // data key.
            if (points != null) {
                if (points.length > 0) {
                    response.put("code", "1");
                    JSONArray data = new JSONArray();
                    for (DetectorPoint point : points) {
                        JSONObject item = new JSONObject();
                        item.put("result", point.result);
                        data.put(item);
                    }
                    response.put("data", data);
                } else {
                    response.put("code", "0");
                }
            } else {
                response.put("code", "0");
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        // Exceptions are only logged and the reply is still sent OK with whatever was built. A
        // failure inside the loop therefore leaves code "1" without data.
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, response.toString()));
    }
}
