/*
 * Value callback that turns a received follow flag into a JSON object with an isFollow field; it
 * keeps the JS API callback given at construction.
 */
package com.alrivik.feature.weexapp.jssdk;

import android.webkit.ValueCallback;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class WeexAppJsApiHandler$1 implements ValueCallback<Boolean> {
    final JsApiCallback callback;
    WeexAppJsApiHandler outer;

    WeexAppJsApiHandler$1(WeexAppJsApiHandler handler, JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override
    public void onReceiveValue(Boolean followed) {
        try {
            JSONObject returnData = new JSONObject();
            returnData.put("isFollow", followed.booleanValue());
            returnData.toString();
        } catch (Exception ignore) {
        }
        throw null;
    }
}
