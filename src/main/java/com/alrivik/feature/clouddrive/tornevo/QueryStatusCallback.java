/*
 * Turns a MessageData status into an OK JS API result with a boolean result and an errorCode. The
 * code is the "code" field of the JSON in statusMsg, or "0" when statusMsg is empty, and result is
 * true only for "0". A muteWarning other than "0" replaces errorCode but not result. An unparsable
 * statusMsg gives UNKNOWN_ERROR with the parse message.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.elmeza.group.model.MessageData;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryStatusCallback implements ValueCallback {
    public final JsApiCallback callback;

    public QueryStatusCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JsApiCallback jsApiCallback = this.callback;
        MessageData messageData = (MessageData) obj;
        JSONObject json = new JSONObject();
        try {
            String code = !TextUtils.isEmpty(messageData.getStatusMsg()) ? new JSONObject(messageData.getStatusMsg()).optString("code") : "0";
            boolean equals = "0".equals(code);
            String muteWarning = messageData.getMuteWarning();
            // Example: statusMsg {"code":"0"} with muteWarning "2" gives result true and errorCode
            // "2"; a null muteWarning also differs from "0", so code becomes null and putOpt
            // leaves errorCode out.
            if (!"0".equals(muteWarning)) {
                code = muteWarning;
            }
            json.putOpt("result", Boolean.valueOf(equals));
            json.putOpt("errorCode", code);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
        } catch (JSONException e) {
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getLocalizedMessage()));
        }
    }
}
