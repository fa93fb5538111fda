/*
 * Dialog button listener that answers the waiting JS call with {"clickKey": "cancel"} when its
 * button is pressed; the button index is ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final jsapi.JsApiCallback callback;

    public CancelClickListener(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        jsapi.JsApiCallback jsApiCallback = this.callback;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("clickKey", "cancel");
            // If building the JSON throws, nothing is sent and the page gets no answer.
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (JSONException unused) {
        }
    }
}
