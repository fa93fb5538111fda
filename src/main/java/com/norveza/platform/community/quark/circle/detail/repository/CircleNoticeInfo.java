/*
 * Holds a notice title and a deep link. isValid depends only on the title being non-empty, so a
 * notice with a title and no link still counts as valid.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class CircleNoticeInfo {

    private String deepLink;

    private String noticeTitle;

    public String getDeepLink() {
        return deepLink;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(noticeTitle);
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
}
