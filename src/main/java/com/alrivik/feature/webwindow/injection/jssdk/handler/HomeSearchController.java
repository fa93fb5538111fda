/*
 * Maps the share sheet's outcome to the page's answer: OK only for a true result, and an unknown
 * error with a fixed message for false or null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/** Tells the page whether its local files went to the share sheet. */
final class HomeSearchController implements ValueCallback<Boolean> {
    private final JsApiCallback callback;

    HomeSearchController(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean shared) {
        // Without a callback the outcome is ignored.
        if (callback == null) {
            return;
        }
        if (Boolean.TRUE.equals(shared)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "share files failed"));
        }
    }
}
