/*
 * Runnable that logs and then passes the JSON object to the JS API callback as an OK result,
 * serialised with toJSONString.
 */
package app.doodle2;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;

import doodlelog.DoodleLogger;
import jsapi.JsApiCallback;

public final class JsCallbackSuccessTask implements Runnable {

    public final JsApiCallback callback;
    public final JSONObject resultJson;

    public JsCallbackSuccessTask(JsApiCallback callback, JSONObject resultJson) {
        this.callback = callback;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        DoodleLogger.log("onCallbackSuccess");
        // A null resultJson throws NullPointerException here, and the callback is never called.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson.toJSONString());
        callback.onResult(result);
    }
}
