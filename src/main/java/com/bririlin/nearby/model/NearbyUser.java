package com.bririlin.nearby.model;

import android.text.TextUtils;

/**
 * A user found nearby for a device-to-device transfer: the account's user id and avatar, the
 * connection endpoint the nearby link gave it, and its user type (-1 when not connected).
 */
public class NearbyUser {

    private String userID;
    private String endpointId;
    private String userAvatar;
    private int userType = -1;

    public NearbyUser() {
    }

    public String getUserID() {
        return userID;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** Whether other is the same user (same non-empty user id). */
    public boolean equalWithUser(NearbyUser other) {
        return other != null && !TextUtils.isEmpty(userID) && TextUtils.equals(userID, other.userID);
    }
}
