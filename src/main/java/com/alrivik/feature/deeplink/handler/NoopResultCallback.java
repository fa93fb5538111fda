/*
 * Ignores every JS API result passed to onResult and keeps no state.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

class NoopResultCallback implements JsApiCallback {
    @Override
    public void onResult(JSApiResult result) { /* no-op */ }

    public NoopResultCallback() {}
}
