/*
 * Serializes a repository message window into one JSON object string for a Flutter reply: the
 * messages under list plus four boolean flags for query success, target found and more older or
 * newer messages.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.MessageWindowData;

import io.flutter.plugin.common.MethodChannel;

import app.message.db.MessageRepository;

public final class MessageWindowCallback implements MessageRepository.Callback2 {
    public final MethodChannel.Result result;

    public MessageWindowCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object out) {
        MethodChannel.Result result = this.result;
        MessageWindowData windowData = (MessageWindowData) out;
        // Any exception while building the object, including a message whose toJson throws, turns
        // the whole reply into a query_error; unlike the list callbacks, no partial result is
        // sent.
        try {
            JSONObject jSONObject = new JSONObject();
            JSONArray jSONArray = new JSONArray();
            // Entries keep the order in which getMessageList returns them.
            for (MessageData messageData : windowData.getMessageList()) {
                jSONArray.add(messageData.toJson());
            }
            jSONObject.put("query_succeeded", (Object) Boolean.valueOf(windowData.isQuerySucceeded()));
            jSONObject.put("target_found", (Object) Boolean.valueOf(windowData.isTargetFound()));
            jSONObject.put("list", (Object) jSONArray);
            jSONObject.put("has_more_older", (Object) Boolean.valueOf(windowData.hasMoreOlder()));
            jSONObject.put("has_more_newer", (Object) Boolean.valueOf(windowData.hasMoreNewer()));
            result.success(jSONObject.toString());
        } catch (Exception unused) {
            result.error("query_error", "serialize message failed", null);
        }
    }
}
