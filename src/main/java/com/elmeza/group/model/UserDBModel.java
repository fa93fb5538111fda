package com.elmeza.group.model;

/**
 * A row of user_information (user_uid, user_nick_name, user_avatar) as written by the message database.
 */
public class UserDBModel {

    private String uid;
    private String nickName;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
}
