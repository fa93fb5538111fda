/*
 * JS API callback for the pic-edit image picker that ignores any result it receives.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import jsapi.JsApiCallback;

class PicEditImagePickerCallback implements JsApiCallback {

    @Override
    public void onResult(JSApiResult result) {

    }

    public PicEditImagePickerCallback() {
    }
}
