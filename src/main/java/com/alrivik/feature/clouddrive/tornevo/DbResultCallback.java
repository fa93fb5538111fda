/*
 * Receives the outcome of a TorneVoDBHelper transfer operation and hands it to a JS API callback
 * as a JSON object whose "result" key holds the integer. On success the result is posted to the UI
 * thread; if building the JSON fails, an error is reported straight away.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;
import com.ucweb.common.util.thread.ThreadManager;
import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DbResultCallback implements TorneVoDBHelper.TransferCallback {
    final JsApiCallback callback;

    DbResultCallback(TorneVoResolver torneVoResolver, JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override
    public void onComplete(Object obj) {
        // The cast requires the helper to complete with an Integer; any other type throws
        // ClassCastException before the callback is reached.
        Integer num = (Integer) obj;
        JsApiCallback jsApiCallback = this.callback;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("result", num);
            ThreadManager.post(ThreadManager.THREAD_UI, new ResultJsonRunnable(jsApiCallback, jSONObject));
        } catch (JSONException e) {
            // This error result is delivered on whatever thread called onComplete, not on the UI
            // thread.
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getLocalizedMessage()));
        }
    }
}
