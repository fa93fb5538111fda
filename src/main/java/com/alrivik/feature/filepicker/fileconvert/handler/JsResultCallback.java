/*
 * Forwards the JS API result of the camera image picker opened by importFromCamera to
 * handleAlbumResult of the handler it was built with.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class JsResultCallback implements JsApiCallback {
    public final FileImportHandler handler;

    public JsResultCallback(FileImportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(JSApiResult jsApiResult) {
        handler.handleAlbumResult(jsApiResult);
    }
}
