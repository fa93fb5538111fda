/*
 * A flat holder for one session row: five String columns, each with a getter and setter and no
 * conversion or validation. Any column never set reads back as null.
 */
package com.elmeza.group.model;

/**
 * A row of session_information as written by the message database.
 */
public class SessionDBModel {

    private String sessionId;
    private String sessionType;
    /**
     * The unread count is text here, while SessionData keeps it as an int; this class does no
     * conversion between them.
     */
    private String unreadCount;
    private String createTime;
    private String ownerId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
