/*
 * Puts a play rate from the message handler into a JSON object under playRate and replies OK
 * through the JS API callback. If building or sending that reply throws, it replies UNKNOWN_ERROR
 * instead, and with a null callback the value is dropped.
 */
package solvirex.jsapi;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

public final class PlayRateCallback implements ValueCallback<Float> {
    public final JsApiCallback callback;

    public PlayRateCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Float playRate) {
        if (this.callback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("playRate", playRate);
                this.callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
            } catch (Exception e) {
                this.callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
    }
}
