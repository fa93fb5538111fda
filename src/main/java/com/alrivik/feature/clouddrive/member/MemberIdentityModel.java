package com.alrivik.feature.clouddrive.member;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/** One member identity of the user, as the member info lists them: its type (0 when none). */
@Keep
public class MemberIdentityModel {

    @JSONField(name = "user_identity_type")
    private int userIdentityType;

    public int getUserIdentityType() {
        return userIdentityType;
    }

    public void setUserIdentityType(int userIdentityType) {
        this.userIdentityType = userIdentityType;
    }
}
