package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * web.t1t3detailSupplement: adds the page's fields (its args) to the parameters of the web window
 * of the tab, then answers the page; a tab without a web window is an error.
 */
public final class DetailSupplementCallback implements ValueCallback<WebWindow> {
    public final jsapi.JsApiCallback callback;
    public final JSONObject args;

    public DetailSupplementCallback(jsapi.JsApiCallback callback, JSONObject args) {
        this.callback = callback;
        this.args = args;
    }

    @Override
    public final void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        Iterator<String> keys = args.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            window.setExtraParam(key, args.optString(key));
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
