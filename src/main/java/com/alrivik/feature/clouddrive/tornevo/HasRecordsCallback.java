/*
 * Query callback that turns a record list into a JavaScript reply whose "result" field says
 * whether any records exist.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class HasRecordsCallback implements TorneVoDBHelper.TransferCallback {
    final JsApiCallback callback;

    HasRecordsCallback(TorneVoResolver torneVoResolver, JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    /**
     * The reply is posted to the UI thread through a separate task.
     */
    @Override
    public void onQueryResult(Object obj) {
        // obj must be a non-null List; a null result throws NullPointerException at isEmpty.
        List list = (List) obj;
        JsApiCallback jsApiCallback = this.callback;
        JSONObject jSONObject = new JSONObject();
        try {
            // For example, a list of two records gives {"result":true} and an empty list gives
            // {"result":false}.
            jSONObject.put("result", !list.isEmpty());
            ThreadManager.post(ThreadManager.THREAD_UI, new ReplyJsResultTask(jsApiCallback, jSONObject));
        } catch (JSONException e) {
            // This error reply is sent at once on the thread that ran the query, not posted to the
            // UI thread.
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getLocalizedMessage()));
        }
    }
}
