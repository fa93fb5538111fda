/*
 * Receives the Alipay SDK's result when an Alipay account is being bound rather than used to log
 * in. A failure reports code 3 to the optional caller listener, records a failed-login stat and
 * posts an auth-fail notification tagged with the Alipay account enum. A success records a stat
 * and passes the open id, auth code, listener and confirm flag to the bind handler over the
 * message bus.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginListener;

import java.util.ArrayList;
import java.util.List;

import alipaylogin.AlipayCallback;
import com.alrivik.feature.personal.login.LoginStatReporter;
import messaging.MessageBus;
import messaging.NotificationCenter;

class AlipayBindListener implements AlipayCallback {

    final ILoginWays.LoginType loginType;
    final LoginListener bindCallback;
    final boolean confirmBind;

    AlipayBindListener(ILoginWays.LoginType loginType, LoginListener bindCallback, boolean confirmBind) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
        this.confirmBind = confirmBind;
    }

    @Override
    public void onSdkException(String msg) {
        if (null != bindCallback) {
            bindCallback.onFail(loginType.name(), 3, msg);
        }
        LoginStatReporter.statLoginFail(loginType, "error_exception", msg);
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL, 0, 0, ThirdPartyAccountEnum.ZHIFUBAO);
    }

    @Override
    public void onAuthSuccess(String openId, String authCode) {
        LoginStatReporter.statLoginSuccess(loginType);
        // The payload is an untyped list, so its order (account, open id, auth code, token type,
        // listener, confirm flag) is the only contract with the bind message's handler.
        List<Object> args = new ArrayList<>();
        args.add(ThirdPartyAccountEnum.ZHIFUBAO);
        args.add(openId);
        args.add(authCode);
        args.add(TokenTypeEnum.AUTH_CODE);
        args.add(bindCallback);
        args.add(confirmBind);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY, 0, 0, args);
    }
}
