/*
 * Receives the Alipay SDK's result for a plain login. On an SDK exception it reports code 3 to the
 * optional listener, posts a login-fail notification tagged with the Alipay bean and logs the
 * message. On success it records a stat and sends the code, state and listener as a list to the
 * Alipay login message.
 */
package com.alrivik.feature.personal.login;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.ulog.ULog;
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

class AlipayLoginListener implements AlipayCallback {

    final ILoginWays.LoginType loginType;
    final LoginListener bindCallback;

    AlipayLoginListener(ILoginWays.LoginType loginType, LoginListener bindCallback) {
        this.loginType = loginType;
        this.bindCallback = bindCallback;
    }

    @Override
    public void onSdkException(String msg) {
        // Unlike AlipayBindListener, this path records no failed-login stat; only success is
        // counted.
        if (null != bindCallback) {
            bindCallback.onFail(loginType.name(), 3, msg);
        }
        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_BIND_LOGIN_FAIL, 0, 0, ThirdParyBean.ZHIFUBAO);
        ULog.i("AliPayLogin onSdkException:", msg);
    }

    @Override
    public void onAuthSuccess(String code, String state) {
        LoginStatReporter.statLoginSuccess(loginType);
        List<Object> args = new ArrayList<>();
        args.add(code);
        args.add(state);
        args.add(bindCallback);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGIN_WITH_ALIPAY, 0, 0, args);
    }
}
