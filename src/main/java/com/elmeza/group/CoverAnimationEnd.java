/*
 * Handles a file-send channel request: each non-null entry of "conversations" becomes a
 * SendFileMessageData. The batch goes to the shared GroupMessageManager with the "is_local_file"
 * flag and a string map built from "stat_params". A ReplySuccessTask is then posted through
 * GroupThreadPoolManager2.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.SendFileMessageData;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CoverAnimationEnd implements Runnable {

    public final MethodCall methodCall;

    public final MethodChannel.Result result;

    public CoverAnimationEnd(MethodCall methodCall, MethodChannel.Result result) {
        this.methodCall = methodCall;
        this.result = result;
    }

    @Override
    public final void run() {
        // No try block surrounds this work, so an exception from parsing or from sendFileBatch
        // leaves run before the success reply is posted.
        MethodCall call = this.methodCall;
        JSONObject arguments = new JSONObject((Map) call.arguments());
        FlutterLogger.log("sendFileMessage: " + arguments);
        JSONArray conversations = arguments.getJSONArray("conversations");
        // getBooleanValue yields false when "is_local_file" is absent.
        boolean booleanValue = arguments.getBooleanValue("is_local_file");
        JSONObject extMap = arguments.getJSONObject("stat_params");
        ArrayList<SendFileMessageData> sendMessageList = new ArrayList();
        if (conversations != null && !conversations.isEmpty()) {
            for (int i = 0; i < conversations.size(); i++) {
                JSONObject conversation = conversations.getJSONObject(i);
                if (conversation != null) {
                    sendMessageList.add(SendFileMessageData.fromJson(conversation));
                }
            }
            // Each stat value is converted with getString, so a number such as 12 is passed on as
            // "12"; a missing "stat_params" leaves the map empty.
            Map<String, String> statParams = new HashMap<>();
            if (extMap != null) {
                for (String key : extMap.keySet()) {
                    statParams.put(key, extMap.getString(key));
                }
            }
            GroupMessageManager.InstanceHolder.INSTANCE.sendFileBatch(sendMessageList, booleanValue, statParams);
        }
        GroupThreadPoolManager2.post(0, new ReplySuccessTask(this.result));
    }
}
