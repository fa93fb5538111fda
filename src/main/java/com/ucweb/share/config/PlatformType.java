package com.ucweb.share.config;

/** The third-party platforms whose app id and secret the share config holds. */
public enum PlatformType {
    WEIXIN,
    QQ,
    WEIBO,
    DINGTALK,
    ALIPAY,
    TAOBAO,
    GOOGLE
}
