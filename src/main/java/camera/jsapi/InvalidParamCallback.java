/*
 * Sends INVALID_PARAM with "params is error" to a stored callback when run, so the reply can be
 * posted to the UI thread.
 */
package camera.jsapi;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class InvalidParamCallback implements Runnable {

    public final JsApiCallback callback;

    public InvalidParamCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Uses the same status and message as the direct invalid-param replies in
        // CameraCacheJsApi.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error");
        this.callback.onResult(result);
    }
}
