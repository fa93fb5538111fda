package com.elmeza.group.model.message;

import com.alibaba.fastjson.JSONObject;

/**
 * A status change for one stored message (push type 21, or a recall by the user): the server
 * message id and its new message status code.
 */
public class UpdateMessage {

    private String messageId;
    private String messageStatus;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public static UpdateMessage fromJson(JSONObject json) {
        UpdateMessage message = new UpdateMessage();
        if (json != null) {
            message.setMessageId(json.getString("store_msg_id"));
            message.setMessageStatus(json.getString("message_status"));
        }
        return message;
    }

    @Override
    public String toString() {
        return "UpdateMessage{messageId=" + messageId + ", messageStatus=" + messageStatus + "}";
    }
}
