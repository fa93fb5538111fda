/*
 * Handles a JS API reply by posting LOAD_URL for the stored url, which is placed in tabId with
 * pageType 1. The reply text is parsed as JSON. Null or unparsable replies do nothing.
 */
package com.alrivik.feature.quarkai;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import message.MessageBus;

public final class UrlLoadCallback implements JsApiCallback {

    public final String url;

    public UrlLoadCallback(String url) {
        this.url = url;
    }

    @Override
    public final void onResult(JSApiResult result) {
        String url = this.url;
        if (result.e() != null) {
            try {
                // optInt yields 0 when "code" is absent. A reply of {"msg":"x"} loads the page,
                // while {"code":1} does not.
                if (new JSONObject(result.e()).optInt("code") == 0) {
                    WebWindowParams webWindowParams = new WebWindowParams();
                    webWindowParams.tabId = url;
                    webWindowParams.pageType = 1;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                }
            } catch (JSONException unused) {
            }
        }
    }
}
