/*
 * Converts a session-list entry between its JSON map and typed fields. fromJson reads each key
 * constant into a field, with the unread count as an int and the last message through
 * MessageData.fromJson. toJson writes the same keys back, nesting the last message through
 * MessageData.toJson, and toString is the JSON text of toJson.
 */
package com.elmeza.group.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One conversation of the session list: its id, type, name and avatar, unread count, owner,
 * members and the last message, as exchanged with the Flutter side.
 */
public class SessionData {

    /**
     * KEY_SESSION_ID, KEY_SESSION_NAME and KEY_SESSION_AVATAR are "conversation_id", "name" and
     * "icon", the same keys GroupData uses for a group's id, name and icon.
     */
    public static final String KEY_SESSION_ID = "conversation_id";
    public static final String KEY_SESSION_TYPE = "conversation_type";
    public static final String KEY_SESSION_NAME = "name";
    public static final String KEY_SESSION_AVATAR = "icon";
    public static final String KEY_UNREAD_COUNT = "unread_count";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_OWNER_ID = "owner_id";
    public static final String KEY_USERS = "users";
    public static final String KEY_LAST_MESSAGE = "last_message";

    private String sessionId;
    private String sessionType;
    private String sessionName;
    private String sessionAvatar;
    /**
     * unreadCount is a primitive int, so it is 0 rather than null when never set.
     */
    private int unreadCount;
    private String createTime;
    private String ownerId;
    /**
     * userList is kept as the raw JSON array, with no per-user parsing, and may be null.
     */
    private JSONArray userList;
    private MessageData lastMsgData;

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

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionAvatar() {
        return sessionAvatar;
    }

    public void setSessionAvatar(String sessionAvatar) {
        this.sessionAvatar = sessionAvatar;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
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

    public JSONArray getUserList() {
        return userList;
    }

    public void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    public MessageData getLastMsgData() {
        return lastMsgData;
    }

    public void setLastMsgData(MessageData lastMsgData) {
        this.lastMsgData = lastMsgData;
    }

    public static SessionData fromJson(JSONObject json) {
        SessionData data = new SessionData();
        // A null input gives an empty SessionData with unreadCount 0, not null.
        if (json == null) {
            return data;
        }
        data.setSessionId(json.getString(KEY_SESSION_ID));
        data.setSessionType(json.getString(KEY_SESSION_TYPE));
        data.setSessionName(json.getString(KEY_SESSION_NAME));
        data.setSessionAvatar(json.getString(KEY_SESSION_AVATAR));
        // getIntValue gives 0 when unread_count is absent, so a missing count and an explicit 0
        // look the same; a text value such as "3" becomes 3.
        data.setUnreadCount(json.getIntValue(KEY_UNREAD_COUNT));
        data.setCreateTime(json.getString(KEY_CREATE_TIME));
        data.setOwnerId(json.getString(KEY_OWNER_ID));
        data.setUserList(json.getJSONArray(KEY_USERS));
        JSONObject last = json.getJSONObject(KEY_LAST_MESSAGE);
        // last_message is read only when it is a JSON object; otherwise lastMsgData stays null.
        if (last != null) {
            data.setLastMsgData(MessageData.fromJson(last));
        }
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put(KEY_SESSION_ID, sessionId);
        json.put(KEY_SESSION_TYPE, sessionType);
        json.put(KEY_SESSION_NAME, sessionName);
        json.put(KEY_SESSION_AVATAR, sessionAvatar);
        // The count is always written, as a number, even when it was missing on input.
        json.put(KEY_UNREAD_COUNT, unreadCount);
        json.put(KEY_CREATE_TIME, createTime);
        json.put(KEY_OWNER_ID, ownerId);
        json.put(KEY_USERS, userList);
        // last_message is written only when a last message is set, and then as a nested object
        // built by MessageData.toJson.
        if (lastMsgData != null) {
            json.put(KEY_LAST_MESSAGE, lastMsgData.toJson());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toJSONString();
    }
}
