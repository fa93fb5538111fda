/*
 * Forwards each JS API result to PhotoPreCtrl.handleJsApiResult and keeps no state of its own.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class PhotoPreJsCallback implements JsApiCallback {

    @Override
    public final void onResult(JSApiResult result) {
        PhotoPreCtrl.handleJsApiResult(result);
    }
}
