package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

import org.json.JSONObject;

/**
 * webview.setDocRedirectPattern: keeps the page's redirect pattern (its args) as a parameter of the
 * web window of the tab, then answers the page; a tab without a web window is an error.
 */
public final class DocRedirectCallback implements ValueCallback<WebWindow> {
    public final JSApiWebHandler handler;
    public final JSONObject args;
    public final int tabId;
    public final jsapi.JsApiCallback callback;

    public DocRedirectCallback(JSApiWebHandler handler, JSONObject args, int tabId, jsapi.JsApiCallback callback) {
        this.handler = handler;
        this.args = args;
        this.tabId = tabId;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(WebWindow window) {
        if (window == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            return;
        }
        window.setExtraParam("docRedirectPattern", args != null ? args.toString() : null);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
