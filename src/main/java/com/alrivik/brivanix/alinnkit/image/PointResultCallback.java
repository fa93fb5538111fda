/*
 * Turns an ImageJsApiHandler.ProcessResult into a JSON reply and sends it to a JS API callback
 * with status OK. The reply always carries code. When points exist, it also carries data: a
 * one-element array holding the flattened coordinates and the time since startTime. The status is
 * OK whatever errorCode holds, so the receiver has to read code.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.PointF;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;
import jsapi.JsApiCallback;

public final class PointResultCallback implements ValueCallback {
    public final long startTime;
    public final JsApiCallback callback;

    public PointResultCallback(long startTime, JsApiCallback callback) {
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ImageJsApiHandler.ProcessResult processResult = (ImageJsApiHandler.ProcessResult) obj;
        try {
            JSONObject jSONObject = new JSONObject();
            if (processResult.points != null) {
                JSONObject jSONObject2 = new JSONObject();
                PointF[] pointFArr = processResult.points;
                JSONArray jSONArray = null;
                if (pointFArr != null) {
                    jSONArray = new JSONArray();
                    // Coordinates are flattened as x,y pairs in point order: (1,2),(3,4) becomes
                    // [1.0,2.0,3.0,4.0].
                    for (PointF pointF : pointFArr) {
                        jSONArray.put((double) pointF.x);
                        jSONArray.put((double) pointF.y);
                    }
                }
                jSONObject2.put("coordAry", jSONArray);
                // Milliseconds between the startTime given to the constructor and the moment this
                // result arrives.
                jSONObject2.put("coastTime", System.currentTimeMillis() - this.startTime);
                JSONArray jSONArray2 = new JSONArray();
                jSONArray2.put(jSONObject2);
                jSONObject.put("data", jSONArray2);
            }
            jSONObject.put("code", processResult.errorCode);
            jSONObject.toString();
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }
}
