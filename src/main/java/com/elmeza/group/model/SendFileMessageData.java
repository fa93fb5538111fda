/*
 * Holds one conversation's outgoing files and builds them from the JSON entry of a send-file call.
 * fromJson reads the conversation fields and the merge flag, then turns each file_list object into
 * a MessageData. Each message inherits the conversation's id and type where it lacks its own.
 */
package com.elmeza.group.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files to send into one conversation: its id and type, the file messages, and whether the
 * files go out merged into one message.
 */
public class SendFileMessageData {

    private String conversationId;
    private String conversationType;
    /**
     * fileList starts as an empty list, so getFileList is not null unless setFileList is given
     * null.
     */
    private List<MessageData> fileList = new ArrayList<>();
    private boolean mergeFile;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public List<MessageData> getFileList() {
        return fileList;
    }

    public void setFileList(List<MessageData> fileList) {
        this.fileList = fileList;
    }

    public boolean getMergeFile() {
        return mergeFile;
    }

    public void setMergeFile(boolean mergeFile) {
        this.mergeFile = mergeFile;
    }

    /**
     * Reads one conversation entry of a send-file call: conversation_id, conversation_type,
     * merge_file ("1"/true) and file_list, the messages to send.
     */
    public static SendFileMessageData fromJson(JSONObject json) {
        SendFileMessageData data = new SendFileMessageData();
        if (json == null) {
            return data;
        }
        data.setConversationId(json.getString("conversation_id"));
        data.setConversationType(json.getString("conversation_type"));
        String merge = json.getString("merge_file");
        // Only "1" or "true" in any case turns merging on: "TRUE" gives true, while "0", "yes" or
        // an absent key gives false. A JSON boolean true or the number 1 also works, since
        // getString yields their text.
        data.setMergeFile("1".equals(merge) || "true".equalsIgnoreCase(merge));
        List<MessageData> list = new ArrayList<>();
        JSONArray files = json.getJSONArray("file_list");
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                JSONObject file = files.getJSONObject(i);
                // Null entries in file_list are skipped, so the list can be shorter than the
                // array.
                if (file != null) {
                    MessageData message = MessageData.fromJson(file);
                    // A file keeps its own conversation id and type when set, and only missing
                    // ones are filled from the entry. For example, a file with no conversation_id
                    // under entry "c1" gets "c1".
                    if (message.getConversationId() == null) {
                        message.setConversationId(data.getConversationId());
                    }
                    if (message.getConversationType() == null) {
                        message.setConversationType(data.getConversationType());
                    }
                    list.add(message);
                }
            }
        }
        data.setFileList(list);
        return data;
    }
}
