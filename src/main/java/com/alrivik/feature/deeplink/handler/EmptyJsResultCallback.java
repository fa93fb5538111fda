/*
 * Supplies a JS API callback that ignores every result it is given.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import jsapi.JsApiCallback;

class EmptyJsResultCallback implements JsApiCallback {
    public EmptyJsResultCallback() {
    }

    @Override
    public void onResult(JSApiResult result) {
    }
}
