package com.norveza.platform.community.quark.circle.repository.bean;

import androidx.annotation.Keep;

/**
 * One manager of a circle, as the server lists them in the circle info: the user and the kind of
 * manager (type 1 is a manager who may manage the circle's posts).
 */
@Keep
public class MangerInfo {
    private String userId;
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
