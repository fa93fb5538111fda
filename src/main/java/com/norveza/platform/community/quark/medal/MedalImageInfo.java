package com.norveza.platform.community.quark.medal;

import androidx.annotation.Keep;

@Keep
public class MedalImageInfo {

    private String userUrl;

    private String showUrl;

    private String lockUrl;

    private String unlockUrl;

    public String getLockUrl() {
        return lockUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setLockUrl(String lockUrl) {
        this.lockUrl = lockUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
