/*
 * Handles a Flutter retry request for a file message: builds a MessageData from the call's map
 * arguments, wraps it as a one-message send batch and acts on its status code. Status "6" passes
 * the record id to the delegate's showError, status "-1" resends through GroupMessageManager under
 * a fresh random id, and any other status resends nothing. In every case a retry pre-send report
 * is made, tagged from_where im_message_list, and the call is answered with an empty success
 * through a posted ReplySuccessTask.
 */
package com.elmeza.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import parser.FileListParser;

public final class RetrySendFileTask implements Runnable {
    public final MethodCall call;
    public final MethodChannel.Result result;

    public RetrySendFileTask(MethodCall methodCall, MethodChannel.Result result) {
        this.call = methodCall;
        this.result = result;
    }

    @Override
    public final void run() {
        MethodCall methodCall = this.call;
        MethodChannel.Result result = this.result;
        JSONObject jSONObject = new JSONObject((Map) methodCall.arguments());
        MessageData fromJson = MessageData.fromJson(jSONObject);
        FlutterLogger.log("retrySendFileMessage: " + jSONObject);
        GroupMessageManager manager = GroupMessageManager.InstanceHolder.INSTANCE;
        String statusCode = fromJson.getStatusCode();
        SendFileMessageData sendFileMessageData = new SendFileMessageData();
        sendFileMessageData.setConversationId(fromJson.getConversationId());
        sendFileMessageData.setConversationType(fromJson.getConversationType());
        sendFileMessageData.setFileList(Collections.singletonList(fromJson));
        List<FileData> files = FileListParser.parse(JSON.parseObject(fromJson.getExtra())).getFiles();
        // Merge is set only when extra parses as a file list with at least one entry; otherwise
        // the batch keeps its default.
        if (files != null && !files.isEmpty()) {
            sendFileMessageData.setMergeFile(true);
        }
        if (String.valueOf(6).equals(statusCode)) {
            GroupCallbackDelegate.getInstance().showError(fromJson.getRecordId());
        } else if (String.valueOf(-1).equals(statusCode)) {
            // The last argument is true exactly when the message has a non-empty record id, the
            // same flag passed to reportPreSend below.
            manager.sendFileMessages(Collections.singletonList(sendFileMessageData), UUID.randomUUID().toString(), !TextUtils.isEmpty(fromJson.getRecordId()));
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from_where", "im_message_list");
        manager.reportPreSend(Collections.singletonList(sendFileMessageData), !TextUtils.isEmpty(fromJson.getRecordId()), "retry", hashMap);
        GroupThreadPoolManager2.post(0, new ReplySuccessTask(result));
    }
}
