/*
 * Maps a ThirdParyBean login type to a stat LoginChannel, pairing ZHIFUBAO with ALIPAY and
 * DINGTALK with DINGDING. The two methods test the same seven types in the same order and give
 * NONE for any other type. They differ on null and on what they return: toStatLoginType returns
 * the channel's value string, and an empty string for null. toLoginType returns the LoginChannel
 * itself, and NONE for null.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.ut.AccountDefine;

public class LoginTypeMapper {

    /**
     * For example, ThirdParyBean.QQ returns LoginChannel.QQ's value, and a type outside the seven
     * returns NONE's value.
     */
    public static final String toStatLoginType(final ThirdParyBean loginType) {
        if (loginType == null) {
            return "";
        }
        AccountDefine.LoginChannel loginChannel;
        if (loginType == ThirdParyBean.PHONE) {
            loginChannel = AccountDefine.LoginChannel.PHONE;
        } else if (loginType == ThirdParyBean.QQ) {
            loginChannel = AccountDefine.LoginChannel.QQ;
        } else if (loginType == ThirdParyBean.WEIBO) {
            loginChannel = AccountDefine.LoginChannel.WEIBO;
        } else if (loginType == ThirdParyBean.WECHAT) {
            loginChannel = AccountDefine.LoginChannel.WECHAT;
        } else if (loginType == ThirdParyBean.TAOBAO) {
            loginChannel = AccountDefine.LoginChannel.TAOBAO;
        } else if (loginType == ThirdParyBean.ZHIFUBAO) {
            loginChannel = AccountDefine.LoginChannel.ALIPAY;
        } else if (loginType == ThirdParyBean.DINGTALK) {
            loginChannel = AccountDefine.LoginChannel.DINGDING;
        } else {
            loginChannel = AccountDefine.LoginChannel.NONE;
        }
        return loginChannel.value;
    }

    /**
     * Never returns null. LoginStatReporter relies on this when it reads the result's value
     * without a check.
     */
    public static final AccountDefine.LoginChannel toLoginType(final ThirdParyBean loginType) {
        AccountDefine.LoginChannel loginChannel = AccountDefine.LoginChannel.NONE;
        if (loginType == null) {
            return loginChannel;
        }
        if (loginType == ThirdParyBean.PHONE) {
            loginChannel = AccountDefine.LoginChannel.PHONE;
        } else if (loginType == ThirdParyBean.QQ) {
            loginChannel = AccountDefine.LoginChannel.QQ;
        } else if (loginType == ThirdParyBean.WEIBO) {
            loginChannel = AccountDefine.LoginChannel.WEIBO;
        } else if (loginType == ThirdParyBean.WECHAT) {
            loginChannel = AccountDefine.LoginChannel.WECHAT;
        } else if (loginType == ThirdParyBean.TAOBAO) {
            loginChannel = AccountDefine.LoginChannel.TAOBAO;
        } else if (loginType == ThirdParyBean.ZHIFUBAO) {
            loginChannel = AccountDefine.LoginChannel.ALIPAY;
        } else if (loginType == ThirdParyBean.DINGTALK) {
            // A type matching none of the branches keeps the NONE set at the start.
            loginChannel = AccountDefine.LoginChannel.DINGDING;
        }
        return loginChannel;
    }
}
