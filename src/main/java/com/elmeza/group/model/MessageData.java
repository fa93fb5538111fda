/*
 * Converts a chat message between the JSON map used on the Flutter side and typed fields. fromJson
 * reads each key constant into a String field, the nested sender through UserData, and extra as
 * text; toJson writes them back under the same keys, and toString gives its JSON text. The two
 * methods are near inverses, but extra changes shape on the way through: an object comes in, is
 * stored as its JSON text, and goes out as an object again.
 */
package com.elmeza.group.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One chat message of a group / device conversation as stored in message_information and passed
 * to and from the Flutter side as JSON. The extra block is kept as its JSON text.
 */
public class MessageData {
    /**
     * fromJson and toJson share all twenty key constants, so a renamed key changes both what is
     * read and what is written. KEY_STORE_MSG_ID maps to messageId and KEY_LOCAL_STORE_ID maps to
     * localMsgId, not to fields with matching names.
     */
    public static final String KEY_STORE_MSG_ID = "store_msg_id";
    public static final String KEY_CONVERSATION_ID = "conversation_id";
    public static final String KEY_CONVERSATION_TYPE = "conversation_type";
    public static final String KEY_LOCAL_STORE_ID = "local_store_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SEND_USER_ID = "send_user_id";
    public static final String KEY_MSG_TYPE = "msg_type";
    public static final String KEY_MSG_TIME = "msg_time";
    public static final String KEY_STATUS_CODE = "status_code";
    public static final String KEY_STATUS_MSG = "status_msg";
    public static final String KEY_RECORD_ID = "record_id";
    public static final String KEY_CONSUME_STATUS = "consume_status";
    public static final String KEY_CONSUME_DESC = "consume_desc";
    public static final String KEY_MSG_SEQ = "msg_seq";
    public static final String KEY_MUTE_WARNING = "mute_warning";
    public static final String KEY_PDIR_FID = "pdir_fid";
    public static final String KEY_FID = "fid";
    public static final String KEY_PDIR_NAME = "pdir_name";
    public static final String KEY_SEND_USER = "send_user";
    public static final String KEY_EXTRA = "extra";

    /**
     * All fields but sendUser are Strings, so numbers such as msg_time or msg_seq are kept in
     * whatever text form arrived.
     */
    private String messageId;
    private String conversationId;
    private String conversationType;
    private String localMsgId;
    private String message;
    private String messageFrom;
    private String messageType;
    private String sendTime;
    private String statusCode;
    private String statusMsg;
    private String recordId;
    private String consumeStatus;
    private String consumeDesc;
    private String msgSeq;
    private String muteWarning;
    private String pdirFid;
    private String fid;
    private String pdirName;
    /**
     * sendUser stays null unless the JSON had a send_user object, and toJson then leaves the key
     * out.
     */
    private UserData sendUser;
    private String extra;

    /**
     * The no-argument constructor leaves every field null; fromJson and the setters are the only
     * ways to fill it.
     */
    public MessageData() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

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

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(String consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public String getConsumeDesc() {
        return consumeDesc;
    }

    public void setConsumeDesc(String consumeDesc) {
        this.consumeDesc = consumeDesc;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getMuteWarning() {
        return muteWarning;
    }

    public void setMuteWarning(String muteWarning) {
        this.muteWarning = muteWarning;
    }

    public String getPdirFid() {
        return pdirFid;
    }

    public void setPdirFid(String pdirFid) {
        this.pdirFid = pdirFid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPdirName() {
        return pdirName;
    }

    public void setPdirName(String pdirName) {
        this.pdirName = pdirName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public UserData getSendUser() {
        return sendUser;
    }

    public void setSendUser(UserData sendUser) {
        this.sendUser = sendUser;
    }

    /** Reads a message from its JSON form; absent keys stay null. */
    public static MessageData fromJson(JSONObject json) {
        MessageData data = new MessageData();
        // A null input yields an empty message, not null, so a list of messages can be built
        // without null checks.
        if (json == null) {
            return data;
        }
        // getString gives the text of any value, so a numeric store_msg_id of 42 becomes "42"; a
        // missing key leaves the field null.
        data.setMessageId(json.getString(KEY_STORE_MSG_ID));
        data.setConversationId(json.getString(KEY_CONVERSATION_ID));
        data.setConversationType(json.getString(KEY_CONVERSATION_TYPE));
        data.setLocalMsgId(json.getString(KEY_LOCAL_STORE_ID));
        data.setMessage(json.getString(KEY_CONTENT));
        data.setMessageFrom(json.getString(KEY_SEND_USER_ID));
        data.setMessageType(json.getString(KEY_MSG_TYPE));
        data.setSendTime(json.getString(KEY_MSG_TIME));
        data.setStatusCode(json.getString(KEY_STATUS_CODE));
        data.setStatusMsg(json.getString(KEY_STATUS_MSG));
        data.setRecordId(json.getString(KEY_RECORD_ID));
        data.setConsumeStatus(json.getString(KEY_CONSUME_STATUS));
        data.setConsumeDesc(json.getString(KEY_CONSUME_DESC));
        data.setMsgSeq(json.getString(KEY_MSG_SEQ));
        data.setMuteWarning(json.getString(KEY_MUTE_WARNING));
        data.setPdirFid(json.getString(KEY_PDIR_FID));
        data.setFid(json.getString(KEY_FID));
        data.setPdirName(json.getString(KEY_PDIR_NAME));
        // The sender is built only when send_user is a JSON object; when it is absent, sendUser
        // keeps its null.
        JSONObject user = json.getJSONObject(KEY_SEND_USER);
        if (user != null) {
            data.setSendUser(UserData.fromJson(user));
        }
        // extra is read with get rather than getString so that both forms are handled. A string is
        // kept as is, and an object or array such as {"a":1} is serialized to its JSON text, here
        // "{\"a\":1}".
        Object extra = json.get(KEY_EXTRA);
        if (extra instanceof String) {
            data.setExtra((String) extra);
        } else if (extra != null) {
            data.setExtra(JSON.toJSONString(extra));
        }
        return data;
    }

    /** The JSON form handed to the Flutter side; extra goes out as an object when it parses. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put(KEY_STORE_MSG_ID, messageId);
        json.put(KEY_CONVERSATION_ID, conversationId);
        json.put(KEY_CONVERSATION_TYPE, conversationType);
        json.put(KEY_LOCAL_STORE_ID, localMsgId);
        json.put(KEY_CONTENT, message);
        json.put(KEY_SEND_USER_ID, messageFrom);
        json.put(KEY_MSG_TYPE, messageType);
        json.put(KEY_MSG_TIME, sendTime);
        json.put(KEY_STATUS_CODE, statusCode);
        json.put(KEY_STATUS_MSG, statusMsg);
        json.put(KEY_RECORD_ID, recordId);
        json.put(KEY_CONSUME_STATUS, consumeStatus);
        json.put(KEY_CONSUME_DESC, consumeDesc);
        json.put(KEY_MSG_SEQ, msgSeq);
        json.put(KEY_MUTE_WARNING, muteWarning);
        json.put(KEY_PDIR_FID, pdirFid);
        json.put(KEY_FID, fid);
        json.put(KEY_PDIR_NAME, pdirName);
        // send_user is written only when present, unlike the String fields, which are put even
        // when null.
        if (sendUser != null) {
            json.put(KEY_SEND_USER, sendUser.toJson());
        }
        // extra is turned back into JSON when it parses, so the stored text "{\"a\":1}" goes out
        // as the object {"a":1}. Text that fails to parse throws, is caught, and goes out
        // unchanged as a string. A string that was valid JSON on input, such as "123", therefore
        // comes back as the parsed value.
        if (extra != null) {
            Object parsed;
            try {
                parsed = JSON.parse(extra);
            } catch (Exception e) {
                parsed = extra;
            }
            json.put(KEY_EXTRA, parsed);
        }
        return json;
    }

    @Override
    public String toString() {
        // The text is built fresh from toJson on each call, so it reflects the current field
        // values.
        return toJson().toJSONString();
    }
}
