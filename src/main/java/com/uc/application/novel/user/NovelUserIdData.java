/*
 * Holds the user-id lookup response that NovelUserIdRepository reads from the thirdUserCheck
 * request: the returned id, the app key and the third-party key. Each getter turns a null field
 * into an empty string, so a TextUtils.isEmpty check treats unset and empty alike. toString prints
 * the raw fields, so unset ones show as null there.
 */
package com.uc.application.novel.user;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class NovelUserIdData {

    /**
     * 免注册信息返回的用户id
     */
    private String sqUserId;
    /**
     * 应用key
     */
    private String appId;
    /**
     * 第三方 userid
     */
    private String thirdKey;


    /**
     * 获取应用key
     */
    @NonNull
    public String getAppId() {
        return appId == null ? "" : appId;
    }

    /**
     * 获取免注册信息返回的用户id
     */
    @NonNull
    public String getSqUserId() {
        return sqUserId == null ? "" : sqUserId;
    }

    @NonNull
    public String getThirdKey() {
        return thirdKey == null ? "" : thirdKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSqUserId(String sqUserId) {
        this.sqUserId = sqUserId;
    }

    public void setThirdKey(String thirdKey) {
        this.thirdKey = thirdKey;
    }

    @NonNull
    @Override
    public String toString() {
        return "NovelUserIdData{" +
                "sqUserId='" + sqUserId + '\'' +
                ", appId='" + appId + '\'' +
                ", thirdKey='" + thirdKey + '\'' +
                '}';
    }
}
