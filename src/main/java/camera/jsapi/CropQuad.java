package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/** Answers camera.convertCacheIdBase64 when the image could not be decoded or saved. */
public final class CropQuad implements Runnable {

    public final JsApiCallback callback;
    public final Throwable error;

    public CropQuad(JsApiCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(this.error)));
    }
}
