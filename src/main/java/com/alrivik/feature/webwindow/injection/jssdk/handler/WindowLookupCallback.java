/*
 * Receives the web window from a lookup and runs the stored api string as script in it. The
 * script's result goes to a ScriptResultCallback that wraps the JS callback. A null window answers
 * UNKNOWN_ERROR with the message "webview is null".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;

public final class WindowLookupCallback implements ValueCallback {
    public final String api;
    public final jsapi.JsApiCallback callback;
    public final JSApiWebHandler this$0;

    public WindowLookupCallback(JSApiWebHandler jSApiWebHandler, String api, jsapi.JsApiCallback callback) {
        this.this$0 = jSApiWebHandler;
        this.api = api;
        this.callback = callback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        WebWindow webWindow = (WebWindow) obj;
        jsapi.JsApiCallback jsApiCallback = this.callback;
        if (webWindow == null) {
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "webview is null"));
            return;
        }
        ScriptResultCallback scriptResultCallback = new ScriptResultCallback(jsApiCallback);
        // The reply arrives later through ScriptResultCallback, not from this method.
        webWindow.evaluateScript(this.api, scriptResultCallback);
    }
}
