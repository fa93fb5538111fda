package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

public final class WindowLookupCallback implements ValueCallback {
    public final String val$api;
    public final jsapi.JsApiCallback val$callback;
    public final JSApiWebHandler this$0;

    public WindowLookupCallback(JSApiWebHandler jSApiWebHandler, String str, jsapi.JsApiCallback jsApiCallback) {
        this.this$0 = jSApiWebHandler;
        this.val$api = str;
        this.val$callback = jsApiCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        WebWindow webWindow = (WebWindow) obj;
        jsapi.JsApiCallback jsApiCallback = this.val$callback;
        if (webWindow == null) {
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "webview is null"));
            return;
        }
        ScriptResultCallback scriptResultCallback = new ScriptResultCallback(jsApiCallback);
        webWindow.evaluateScript(this.val$api, scriptResultCallback);
    }
}
