/*
 * Turns the next-video JSON from the message handler into a JS API reply. The fastjson object is
 * re-serialized and parsed into an org.json object, which is sent with OK. If conversion or that
 * send throws, UNKNOWN_ERROR is sent instead, and a null value or a null callback sends nothing.
 */
package solvirex.jsapi;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

public final class NextVideoInfoCallback implements ValueCallback<JSONObject> {
    public final JsApiCallback callback;

    public NextVideoInfoCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(JSONObject obj) {
        if (this.callback != null && obj != null) {
            try {
                this.callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new org.json.JSONObject(obj.toJSONString())));
            } catch (Exception e) {
                this.callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
    }
}
