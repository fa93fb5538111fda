package com.alrivik.feature.cloudsync.cloudsynclogin.view;

/**
 * The ways a user can sign in from the sync login views.
 */
public interface ILoginWays {

    /** The third-party accounts a user can sign in or bind with. */
    enum LoginType {
        WECHAT,
        QQ,
        WEIBO,
        TAOBAO,
        ALIPAY,
        DINGTALK
    }
}
