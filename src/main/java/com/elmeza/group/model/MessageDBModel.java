/*
 * A flat holder for one message row: fourteen String columns, each with a getter and setter and no
 * conversion or validation. Every value, including the send time, status code and sequence, is
 * text, and an unset column reads back as null.
 */
package com.elmeza.group.model;

/**
 * A row of message_information as written by the message database.
 */
public class MessageDBModel {

    /**
     * messageId and localMessageId are separate columns; nothing in this class links them or
     * requires either to be set.
     */
    private String messageId;
    /**
     * The row uses sessionId where MessageData uses conversationId. It has no conversation type,
     * mute warning, file or sender fields, and this class has no converter to or from MessageData.
     */
    private String sessionId;
    private String localMessageId;
    private String message;
    private String messageFrom;
    private String messageType;
    private String sendTime;
    private String statusCode;
    private String statusMsg;
    private String recordId;
    private String consumeStatus;
    private String consumeDesc;
    /**
     * The sequence is stored as text, and nothing here checks that it is numeric.
     */
    private String msgSeq;
    /**
     * extra is an uninterpreted string here, with none of the parsing that MessageData.toJson
     * applies.
     */
    private String extra;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public void setLocalMessageId(String localMessageId) {
        this.localMessageId = localMessageId;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
