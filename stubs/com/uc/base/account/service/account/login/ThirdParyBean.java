/*
 * Stand-in for the account SDK's third-party account kinds (com.uc.base.account.service.account),
 * a sign-in service that no public registry serves. getName() is the kind's login type name.
 */
package com.uc.base.account.service.account.login;

public enum ThirdParyBean {
    TAOBAO("taobao"),
    ZHIFUBAO("alipay"),
    WECHAT("wechat"),
    PHONE("phone"),
    DINGTALK("dingding"),
    WEIBO("weibo"),
    QQ("qq");

    private final String mName;

    ThirdParyBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
