/*
 * Opens the stored URL after a JS API call succeeds: the result data is parsed as JSON, and a
 * LOAD_URL message carrying the URL is sent only for code 0.
 */
package com.alrivik.feature.quarkai;

import jsapi.JsApiCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadUrlOnSuccessCallback implements JsApiCallback {
    public final String url;

    public LoadUrlOnSuccessCallback(String url) {
        this.url = url;
    }

    @Override
    public void onResult(JSApiResult result) {
        if (result.getData() != null) {
            try {
                JSONObject json = new JSONObject(result.getData());
                // optInt yields 0 for a missing or non-numeric code, so such objects also load;
                // null data or malformed JSON loads nothing.
                if (json.optInt("code") == 0) {
                    WebWindowParams params = new WebWindowParams();
                    params.url = url;
                    params.windowType = 1;
                    MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                }
            } catch (JSONException ignored) {
            }
        }
    }
}
