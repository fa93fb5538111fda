/*
 * Receives the three outcomes of a DingTalk authorization started for account binding, and reports
 * each through LoginStatReporter under loginType. Cancel and error also tell the optional
 * bindCallback and post the matching ACCOUNT_BIND_THIRD_PARTY_AUTH notification tagged
 * ThirdPartyAccountEnum.DINGTALK. A success does not bind here: it sends
 * MSG_ACCOUNT_BIND_WITH_THIRDPARTY with the auth code, and the bind runs in that message's
 * handler, which receives bindCallback and confirmBind.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;

import java.util.ArrayList;
import java.util.List;

import dingtalklogin.DingTalkCallback;
import messaging.MessageBus;
import messaging.NotificationCenter;

/**
 * Listener for a DingTalk account-bind authorization. Every outcome calls the optional callback,
 * reports a stat and posts a bind notification.
 */
class DingTalkBindListener implements DingTalkCallback {

    final ILoginWays.LoginType loginType;
    final LoginListener bindCallback;
    /**
     * Used only on success, as the last element of the bind message's list.
     */
    final boolean confirmBind;

    DingTalkBindListener(ILoginWays.LoginType loginType, LoginListener bindCallback, boolean confirmBind) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onCancel() {
        ULog.i("DingTalkBind", "bind cancel");
        if (null != bindCallback) {
            // The cancel code is always 1.
            bindCallback.onCancel(1, "binding DingTalk Cancel");
        }
        // Logged as a login failure with reason "error_cancel" and no detail text.
        LoginStatReporter.statLoginFail(loginType, "error_cancel", null);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL, 0, 0, ThirdPartyAccountEnum.DINGTALK);
    }

    @Override
    public void onError(String error) {
        ULog.i("DingTalkBind", "error: " + error);
        if (null != bindCallback) {
            // Reports code 0 with the login type's enum name as the first argument.
            bindCallback.onFail(loginType.name(), 0, "binding by DingTalkError");
        }
        // The raw error text goes along as the stat's detail.
        LoginStatReporter.statLoginFail(loginType, "error_exception", error);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.DINGTALK);
    }

    @Override
    public void onAuthSuccess(String authCode, String requestOpenId, String ticket) {
        // Counted as a success once DingTalk authorizes, before the bind itself is attempted.
        LoginStatReporter.statLoginSuccess(loginType);
        // Same positional layout as the WeChat bind: account, app id, app secret, auth code, token
        // type, callback, confirm flag.
        List<Object> args = new ArrayList<>();
        args.add(ThirdPartyAccountEnum.DINGTALK);
        args.add(LoginPlatform.DINGTALK.getAppId());
        args.add(LoginPlatform.DINGTALK.getAppSecret());
        args.add(authCode);
        args.add(TokenTypeEnum.AUTH_CODE);
        args.add(bindCallback);
        args.add(confirmBind);
        // The handler reads the list by position, so reordering or inserting an element breaks the
        // read; bindCallback may be null inside it.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, 0, 0, args);
    }
}
