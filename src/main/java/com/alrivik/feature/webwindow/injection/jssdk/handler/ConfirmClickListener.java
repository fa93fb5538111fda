/*
 * Dialog button listener that answers the pending JS API call with {"clickKey":"confirm"} and
 * status OK, whatever button index is passed.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final JsApiCallback callback;

    public ConfirmClickListener(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        JSONObject result;
        try {
            JsApiCallback callback = this.callback;
            result = new JSONObject();
            // If put throws, the JSONException skips the onResult call, so the callback is not
            // invoked at all.
            result.put("clickKey", "confirm");
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (JSONException ignored) {
        }
    }
}
