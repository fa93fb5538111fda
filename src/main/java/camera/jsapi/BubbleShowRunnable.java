package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/** Answers camera.cacheIdToBase64 when the cached image could not be read or encoded. */
public final class BubbleShowRunnable implements Runnable {

    public final JsApiCallback callback;
    public final Throwable error;

    public BubbleShowRunnable(JsApiCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(this.error)));
    }
}
