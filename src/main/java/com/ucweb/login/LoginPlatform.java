package com.ucweb.login;

import share.platform.PlatformMapper;

/**
 * The third-party platforms an account can sign in with or bind. Each platform's app id and
 * secret come from the share platform config; a platform can carry the account manager that
 * serves it.
 */
public enum LoginPlatform {
    WEIXIN,
    QQ,
    WEIBO,
    DINGTALK,
    ALIPAY,
    TAOBAO,
    GOOGLE;

    private volatile Object manager;

    public String getAppId() {
        return PlatformMapper.getAppId(PlatformMapper.toPlatformType(this));
    }

    public String getAppSecret() {
        return PlatformMapper.getAppSecret(PlatformMapper.toPlatformType(this));
    }

    /** The account manager set for this platform, or null; typed as the caller expects it. */
    @SuppressWarnings("unchecked")
    public <T> T getManger() {
        return (T) manager;
    }

    public void setManger(Object manager) {
        this.manager = manager;
    }
}
