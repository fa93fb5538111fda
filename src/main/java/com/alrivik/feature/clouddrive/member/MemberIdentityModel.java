package com.alrivik.feature.clouddrive.member;

import androidx.annotation.Keep;


/** One member identity of the user, as the member info lists them: its type (0 when none). */
@Keep
public class MemberIdentityModel {

    private int userIdentityType;

    public int getUserIdentityType() {
        return userIdentityType;
    }

    public void setUserIdentityType(int userIdentityType) {
        this.userIdentityType = userIdentityType;
    }
}
