/*
 * Holds one user's id, nick name and avatar, and converts them to and from a fastjson object under
 * the user_id, nick_name and avatar keys. fromJson and toJson share the same three key constants,
 * so a user written by toJson reads back through fromJson with the same values, and toString
 * prints that JSON text.
 */
package com.elmeza.group.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A chat user (message sender or group member) as stored in user_information and exchanged
 * with the Flutter side.
 */
public class UserData {

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_AVATAR = "avatar";

    private String userId;
    private String nickName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * A null json gives a user with all three fields null rather than a null user, and a missing
     * key leaves just that field null.
     */
    public static UserData fromJson(JSONObject json) {
        UserData user = new UserData();
        if (json != null) {
            user.setUserId(json.getString(KEY_USER_ID));
            user.setNickName(json.getString(KEY_NICK_NAME));
            user.setAvatar(json.getString(KEY_AVATAR));
        }
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put(KEY_USER_ID, userId);
        json.put(KEY_NICK_NAME, nickName);
        json.put(KEY_AVATAR, avatar);
        return json;
    }

    @Override
    public String toString() {
        return toJson().toJSONString();
    }
}
