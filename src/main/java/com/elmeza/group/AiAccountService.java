/*
 * Handles one platform-channel request: each non-null entry of the "list" argument becomes a
 * MessageData, and the batch goes with the "deleteTask" flag to the shared GroupMessageManager to
 * report their statuses. Every outcome ends with a ReplyErrorTask posted through
 * GroupThreadPoolManager2. That reply carries an empty string on success or the caught error's
 * message.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

public final class AiAccountService implements java.lang.Runnable {

    public final MethodCall methodCall;

    public final MethodChannel.Result result;

    public AiAccountService(MethodCall methodCall, MethodChannel.Result result) {
        this.methodCall = methodCall;
        this.result = result;
    }

    @Override
    public final void run() {
        String errorMessage;
        MethodCall methodCall = this.methodCall;
        // The whole parse-and-report step sits in one catch of Throwable, so a bad argument shape
        // or a failing manager call still reaches the reply below.
        try {
            ArrayList datas = new ArrayList();
            Map map = (Map) methodCall.arguments();
            JSONObject jsonObject = new JSONObject(map);
            FlutterLogger.log("deleteMessage: " + jsonObject);
            JSONArray list = jsonObject.getJSONArray("list");
            boolean booleanValue = jsonObject.getBooleanValue("deleteTask");
            // An absent or empty list skips the manager call, but the reply is still posted with
            // an empty message.
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    if (item != null) {
                        datas.add(MessageData.fromJson(item));
                    }
                }
                GroupMessageManager.InstanceHolder.INSTANCE.reportMessageStatuses(datas, booleanValue);
            }
            errorMessage = "";
        } catch (java.lang.Throwable th) {
            errorMessage = th.getLocalizedMessage();
        }
        GroupThreadPoolManager2.post(0, new ReplyErrorTask(errorMessage, this.result));
    }
}
