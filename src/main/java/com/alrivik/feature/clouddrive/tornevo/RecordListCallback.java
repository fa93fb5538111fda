/*
 * Query callback that serializes a list of records into a JSON array and replies to a JavaScript
 * caller with result true and that array as data, sending the reply from the UI thread.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;
import com.alrivik.feature.clouddrive.tornevo.model.TorneVoRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import jsapi.JsApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordListCallback implements TorneVoDBHelper.TransferCallback {
    final JSONObject result;
    final JsApiCallback callback;

    RecordListCallback(TorneVoResolver torneVoResolver, JSONObject jSONObject, JsApiCallback jsApiCallback) {
        this.result = jSONObject;
        this.callback = jsApiCallback;
    }

    @Override
    public void onQueryResult(Object obj) {
        // The query result must be a List of TorneVoRecord. An empty list still replies
        // with result true and data [].
        List list = (List) obj;
        JsApiCallback jsApiCallback = this.callback;
        // The reply object comes from the constructor and is filled in place, so its "result" and
        // "data" keys are overwritten and any other keys it already holds are sent too.
        JSONObject jSONObject = this.result;
        JSONArray jSONArray = new JSONArray();
        for (TorneVoRecord record : (List<TorneVoRecord>) list) {
            // Each record adds one element from its toJson output, in list order.
            jSONArray.put(record.toJson());
        }
        try {
            jSONObject.put("result", true);
            jSONObject.put("data", jSONArray);
            // The reply runs as a task posted to the UI thread, so sendResult is not called on the
            // query thread.
            ThreadManager.post(ThreadManager.THREAD_UI, new JsResultRunnable(jsApiCallback, jSONObject));
        } catch (JSONException e) {
            // If a put fails, the caller gets UNKNOWN_ERROR straight away on the current thread.
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getLocalizedMessage()));
        }
    }
}
