/*
 * Turns a Boolean outcome into a JS API result by building a JSON object whose "success" field is
 * "1" for true and "0" for false, then passing it to the stored callback with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BookmarkSuccessCallback implements ValueCallback<Boolean> {
    final JSApiBookmarkHandler this$0;
    final JsApiCallback val$callback;

    BookmarkSuccessCallback(JSApiBookmarkHandler jSApiBookmarkHandler, JsApiCallback jsApiCallback) {
        this.this$0 = jSApiBookmarkHandler;
        this.val$callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The Boolean is unboxed directly, so a null value throws here instead of being
            // reported.
            jSONObject.put("success", bool.booleanValue() ? "1" : "0");
        } catch (JSONException e) {
            this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
        this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
    }
}
