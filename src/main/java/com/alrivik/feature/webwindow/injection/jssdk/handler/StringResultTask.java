/*
 * When run, delivers an already built string, such as a JSON document, to a JS API callback as an
 * OK result; a null callback makes it do nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class StringResultTask implements Runnable {
    public final JsApiCallback callback;
    public final String result;

    public StringResultTask(JsApiCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        JsApiCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, this.result));
        }
    }
}
