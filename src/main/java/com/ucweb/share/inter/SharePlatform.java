package com.ucweb.share.inter;

/**
 * The places a share can go. Each has a lower-case name (its enum name, e.g. "wechat_friends",
 * used in configs and stats) and, for the platforms that need one, the app id set at start-up.
 */
public enum SharePlatform {
    WECHAT_FRIENDS,
    WECHAT_TIMELINE,
    QQ,
    QZONE,
    WEIBO,
    DING_TALK,
    MINI_PROGRAM,
    CLIPBOARD,
    QRCODE,
    U_TOKEN,
    SYSTEM,
    SMS,
    SHARE_MORE,
    SAVE,
    SAVE_IMAGE,
    LONG_SCREENSHOT,
    SEND_AS_FILE,
    PDF,
    WORD;

    private final String platformName = name().toLowerCase(java.util.Locale.ROOT);
    private volatile String appId;

    public String getName() {
        return platformName;
    }

    public String getAppId() {
        return appId;
    }

    /** Sets the app id and returns this platform, so a platform can be set up where it is named. */
    public SharePlatform setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /** The platform called {@code name} (case ignored), or null. */
    public static SharePlatform getSharePlatformByName(String name) {
        if (name == null) {
            return null;
        }
        for (SharePlatform platform : values()) {
            if (platform.platformName.equalsIgnoreCase(name.trim())) {
                return platform;
            }
        }
        return null;
    }
}
