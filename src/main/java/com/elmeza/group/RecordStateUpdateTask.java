/*
 * Applies a state update, given as JSON with record_id and state, to the stored message of that
 * record. For state 3 it writes the incoming fid and thumbnail into the message's file extra,
 * clears its status, saves it, broadcasts the change, removes the record through the delegate and
 * passes the message to sendFileMessages as a one-file, unmerged batch. States -1 and 2 store
 * status 6 or 7 with the raw JSON as status message, and 6 is also reported as a failed send.
 * States 0 and 1 only set the record's status to 5.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.message.db.MessageRepository;

import messagejson.MessageJsonUtil;

import parser.FileListParser;
import parser.SingleFileParser;

import upload.UploadQueue;

public final class RecordStateUpdateTask implements Runnable {
    public final GroupMessageManager sessionManager;
    public final String stateJson;

    public RecordStateUpdateTask(GroupMessageManager sessionManager, String stateJson) {
        this.sessionManager = sessionManager;
        this.stateJson = stateJson;
    }

    @Override
    public final void run() {
        FileData firstFile;
        int i;
        GroupMessageManager manager = this.sessionManager;
        String str = this.stateJson;
        // stateJson must parse to an object; null text gives null here and the next line then
        // throws.
        JSONObject jSONObject = JSON.parseObject(str);
        String recordId = jSONObject.getString("record_id");
        // getIntValue gives 0 when state is absent, which lands in the last branch and sets status
        // 5.
        int intValue = jSONObject.getIntValue("state");
        if (intValue == 3) {
            MessageData queryMessageByRecordId = MessageRepository.queryMessageByRecordId(recordId);
            if (queryMessageByRecordId != null) {
                // Types are compared as text, e.g. "30003"; that type's extra is read as a single
                // file, 30000 as a file list, and any other type keeps extra as is.
                if (String.valueOf(30003).equals(queryMessageByRecordId.getMessageType())) {
                    SingleFileParser singleFileParser = SingleFileParser.parse(JSON.parseObject(queryMessageByRecordId.getExtra()));
                    FileData file = singleFileParser.getFile();
                    if (file != null) {
                        file.setFid(jSONObject.getString("fid"));
                        file.setThumbnail(jSONObject.getString("thumbnail"));
                        queryMessageByRecordId.setExtra(singleFileParser.toJson().toJSONString());
                    }
                } else if (String.valueOf(30000).equals(queryMessageByRecordId.getMessageType())) {
                    FileListParser fileListParser = FileListParser.parse(JSON.parseObject(queryMessageByRecordId.getExtra()));
                    List<FileData> files = fileListParser.getFiles();
                    // Only the first file in the list gets the fid and thumbnail; an empty or
                    // missing list leaves extra unchanged.
                    firstFile = (files == null || files.size() <= 0) ? null : files.get(0);
                    if (firstFile != null) {
                        firstFile.setFid(jSONObject.getString("fid"));
                        firstFile.setThumbnail(jSONObject.getString("thumbnail"));
                        queryMessageByRecordId.setExtra(fileListParser.toJson().toJSONString());
                    }
                }
                queryMessageByRecordId.setStatusCode(String.valueOf(0));
                queryMessageByRecordId.setStatusMsg("");
                // The broadcast and the delegate removal run only if the update returns true; the
                // upload queue update and the send below run either way.
                if (MessageRepository.updateMessageData(queryMessageByRecordId, true)) {
                    GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", MessageJsonUtil.toJsonString(Collections.singletonList(queryMessageByRecordId)));
                    GroupCallbackDelegate.getInstance().removeMessages(Collections.singletonList(recordId));
                }
                UploadQueue.getInstance().updateQueue(queryMessageByRecordId, jSONObject);
                ArrayList<SendFileMessageData> arrayList = new ArrayList<>();
                SendFileMessageData sendFileMessageData = new SendFileMessageData();
                sendFileMessageData.setMergeFile(false);
                sendFileMessageData.setConversationType(queryMessageByRecordId.getConversationType());
                sendFileMessageData.setConversationId(queryMessageByRecordId.getConversationId());
                sendFileMessageData.setFileList(Collections.singletonList(queryMessageByRecordId));
                arrayList.add(sendFileMessageData);
                // group_id comes from the state JSON and is null when absent.
                manager.sendFileMessages(arrayList, jSONObject.getString("group_id"), true);
            }
        } else if (intValue == -1 || intValue == 2) {
            MessageData queryMessageByRecordId2 = MessageRepository.queryMessageByRecordId(recordId);
            if (queryMessageByRecordId2 != null) {
                // Trace: state -1 gives status "6", state 2 gives "7"; the whole incoming JSON
                // becomes the status message.
                if (-1 == intValue) {
                    i = 6;
                } else {
                    i = 7;
                }
                String valueOf = String.valueOf(i);
                queryMessageByRecordId2.setStatusCode(valueOf);
                queryMessageByRecordId2.setStatusMsg(str);
                if (MessageRepository.updateMessageData(queryMessageByRecordId2, true)) {
                    GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", MessageJsonUtil.toJsonString(Collections.singletonList(queryMessageByRecordId2)));
                }
                UploadQueue.getInstance().updateQueue(queryMessageByRecordId2, jSONObject);
                if ("6".equals(valueOf)) {
                    manager.reportSendState(queryMessageByRecordId2, false, true, 0L);
                }
            }
        } else if (intValue == 0 || intValue == 1) {
            // The message is not loaded here; status 5 and the raw JSON are written by record id
            // directly.
            MessageRepository.updateMessageStatusByRecordId(recordId, 5, str);
        }
    }
}
