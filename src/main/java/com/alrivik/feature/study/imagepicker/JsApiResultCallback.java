/*
 * JS-API callback that passes each JSApiResult it receives straight to
 * ImagePickerController.onCommonPickerResult and keeps no state.
 */
package com.alrivik.feature.study.imagepicker;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class JsApiResultCallback implements JsApiCallback {
    @Override
    public final void onResult(JSApiResult jsResult) {
        ImagePickerController.onCommonPickerResult(jsResult);
    }
}
