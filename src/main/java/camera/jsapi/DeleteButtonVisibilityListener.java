/*
 * When run, sends the stored error to the JS callback as an UNKNOWN_ERROR result.
 */
package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

/** Answers camera.convertCacheIdPath when the path could not be cached. */
public final class DeleteButtonVisibilityListener implements Runnable {

    public final JsApiCallback callback;
    public final Throwable error;

    public DeleteButtonVisibilityListener(JsApiCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        // String.valueOf keeps a null error from throwing; the message is then the text "null".
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(this.error)));
    }
}
